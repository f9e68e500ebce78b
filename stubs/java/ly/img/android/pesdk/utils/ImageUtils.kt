// Stand-in for the photo editor library (not served): bitmap helpers and the mapping of image
// points to coordinates relative to an image rectangle.
package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

object BitmapFactoryUtils {
  /** An empty 1x1 bitmap for "nothing to draw". */
  @JvmField val NOTHING_BITMAP: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

  /** What shows in place of an image that could not be read: a plain grey square. */
  @JvmStatic fun missingOrBrokenIcon(): Bitmap =
      Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
}

/** Maps points between image pixels and 0..1 coordinates relative to [rect]. */
class RelativeContext(rect: Rect) {
  private val rect = Rect(rect)

  /** Turns the point (x, y in pixels) in [point] into relative coordinates, in place. */
  fun toRelative(point: FloatArray): FloatArray = point.also {
    it[0] = (it[0] - rect.left) / rect.width().coerceAtLeast(1)
    it[1] = (it[1] - rect.top) / rect.height().coerceAtLeast(1)
  }

  /** Turns relative coordinates in [point] back into pixels, in place. */
  fun fromRelative(point: FloatArray): FloatArray = point.also {
    it[0] = rect.left + it[0] * rect.width()
    it[1] = rect.top + it[1] * rect.height()
  }
}

/** Colour matrices for the sprite adjustments; 0 (1 for opacity) leaves the colours as they are. */
object ColorMatrixUtils {
  @JvmStatic fun generateSaturationMatrix(saturation: Float) = android.graphics.ColorMatrix().apply { setSaturation(1f + saturation) }

  @JvmStatic fun generateContrastMatrix(contrast: Float): android.graphics.ColorMatrix {
    val scale = 1f + contrast
    val shift = 128f * (1f - scale)
    return android.graphics.ColorMatrix(floatArrayOf(
        scale, 0f, 0f, 0f, shift,
        0f, scale, 0f, 0f, shift,
        0f, 0f, scale, 0f, shift,
        0f, 0f, 0f, 1f, 0f))
  }

  @JvmStatic fun generateBrightnessMatrix(brightness: Float): android.graphics.ColorMatrix {
    val shift = 255f * brightness
    return android.graphics.ColorMatrix(floatArrayOf(
        1f, 0f, 0f, 0f, shift,
        0f, 1f, 0f, 0f, shift,
        0f, 0f, 1f, 0f, shift,
        0f, 0f, 0f, 1f, 0f))
  }

  @JvmStatic fun generateOpacityMatrix(opacity: Float) = android.graphics.ColorMatrix().apply { setScale(1f, 1f, 1f, opacity) }
}
