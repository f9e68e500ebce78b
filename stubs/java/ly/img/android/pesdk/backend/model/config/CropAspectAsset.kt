// Stand-in for the photo editor library (not served): a crop aspect (ratio width:height).
package ly.img.android.pesdk.backend.model.config

open class CropAspectAsset @JvmOverloads constructor(
    id: String,
    val aspectWidth: Int = 0,
    val aspectHeight: Int = 0,
    /** True when the crop is a mask (e.g. round) rather than a rectangle. */
    val isMaskedCrop: Boolean = false
) : AbstractAsset(id) {
  override val configType: Class<out AbstractAsset> get() = CropAspectAsset::class.java

  /** True for an aspect that also fixes the output size in pixels. */
  open val isHasFixedSize: Boolean get() = false
  open val cropWidth: Int get() = 0
  open val cropHeight: Int get() = 0
  val isFreeCrop: Boolean get() = aspectWidth <= 0 || aspectHeight <= 0

  companion object {
    @JvmField val FREE_CROP = CropAspectAsset("imgly_crop_free")
  }
}
