// Stand-in for the photo editor library (not served): a width and height.
package ly.img.android.pesdk.backend.model

data class ImageSize(@JvmField val width: Int, @JvmField val height: Int) {
  val isZero: Boolean get() = width <= 0 || height <= 0
  companion object { @JvmField val ZERO = ImageSize(0, 0) }
}
