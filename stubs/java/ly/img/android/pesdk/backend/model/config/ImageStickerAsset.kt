// Stand-in for the photo editor library (not served): a sticker asset (an id and its image).
package ly.img.android.pesdk.backend.model.config

import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource

open class ImageStickerAsset(id: String, val stickerSource: ImageSource) : AbstractAsset(id) {
  override val configType: Class<out AbstractAsset> get() = ImageStickerAsset::class.java

  /** True for stickers made for one edit only (e.g. a picked photo). */
  var isTemporary = false
    private set

  companion object {
    @JvmStatic fun createTemporaryStickerAsset(source: ImageSource) =
        ImageStickerAsset("imgly_sticker_temp_" + UUID.randomUUID(), source).apply { isTemporary = true }
  }
}
