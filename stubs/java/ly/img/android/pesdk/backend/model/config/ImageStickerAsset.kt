// Stand-in for the photo editor library (not served): a sticker asset (an id and its image).
package ly.img.android.pesdk.backend.model.config

import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource

open class ImageStickerAsset(id: String, val stickerSource: ImageSource) : AbstractAsset(id) {
  override val configType: Class<out AbstractAsset> get() = ImageStickerAsset::class.java

  /** True for stickers made for one edit only (e.g. a picked photo). */
  var isTemporary = false
    private set

  /** What a smart sticker shows (a tagged profile, a link), or null. */
  var metadata: Map<String, String>? = null
    private set

  companion object {
    /** A copy of the asset that carries the given metadata. */
    @JvmStatic fun createWithMetadata(asset: ImageStickerAsset, metadata: Map<String, String>) =
        ImageStickerAsset(asset.id, asset.stickerSource).apply { this.metadata = metadata }

    @JvmStatic fun createTemporaryStickerAsset(source: ImageSource) =
        ImageStickerAsset("imgly_sticker_temp_" + UUID.randomUUID(), source).apply { isTemporary = true }
  }
}
