// Stand-in for the photo editor library (not served): a typeface that measures text.
package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import ly.img.android.pesdk.backend.model.chunk.MultiRect

class DrawableFont(val font: Typeface) {
  /** The bounds of [text] drawn at [fontSize] from the origin of its baseline. */
  fun boundsOf(text: String, fontSize: Float): MultiRect {
    val paint = Paint().apply { typeface = font; textSize = fontSize; isAntiAlias = true }
    val bounds = Rect()
    paint.getTextBounds(text, 0, text.length, bounds)
    return MultiRect.obtain(bounds)
  }
}
