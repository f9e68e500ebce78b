// Stand-in for the photo editor library (not served): a cover (overlay) image drawn over the photo,
// with its blend mode and strength.
package ly.img.android.pesdk.backend.model.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.BlendMode

open class OverlayAsset @JvmOverloads constructor(
    id: String,
    val overlaySource: ImageSource,
    val defaultBlendMode: BlendMode = BlendMode.NORMAL,
    val defaultIntensity: Float = 1f
) : AbstractAsset(id) {
  override val configType: Class<out AbstractAsset> get() = OverlayAsset::class.java

  companion object {
    /** No cover. */
    @JvmField val NONE_BACKDROP = OverlayAsset("imgly_overlay_none", ImageSource.create(0))
  }
}
