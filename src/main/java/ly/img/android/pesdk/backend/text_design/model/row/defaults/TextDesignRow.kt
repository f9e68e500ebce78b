/*
 * Base for text design rows: a subclass computes the layout elements, and the row caches them and
 * draws each one with a freshly built paint into the rect returned by textFrame. The width is
 * fixed at construction, while subclasses set size.height during layout, which frame and textFrame
 * then read.
 */
package ly.img.android.pesdk.backend.text_design.model.row.defaults

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.kotlin_extension.drawTextAccurateInFrame
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

abstract class TextDesignRow(
  val words: Words,
  val width: Float,
  var attributes: TextDesignAttributes
) {

  companion object {
    const val RENDER_FONT_SIZE = 1000f
  }

  var shearingAngle: Float = 0f
  open val frame: MultiRect
    get() {
      return MultiRect.obtain(0.0f, 0.0f, size.width, size.height)
    }

  open val textFrame: MultiRect
    get() {
      return MultiRect.obtain(frame)
    }


  /**
   * The size of this row.
   */
  var size: SizeValue = SizeValue(width = width, height = 0.0f)

  /**
   * Lazily cached: an empty list triggers calculateLayoutElements on read, so a layout that yields
   * no elements is recomputed on every access.
   */
  var elements: List<TextDesignElement> = emptyList()
    get() {
      if (field.isEmpty()) {
        field = calculateLayoutElements()
      }
      return field
    }

  abstract fun calculateLayoutElements(): List<TextDesignElement>

  open fun willRender(canvas: Canvas) {}
  open fun render(canvas: Canvas) {
    elements.forEach {
      canvas.save()
      val text = it.text
      val font = DrawableFont(it.font)

      var paint = TextPaint()
      paint.typeface = font.font
      paint.isAntiAlias = true
      paint.isFilterBitmap = true
      paint.textAlign = Paint.Align.LEFT

      paint.textAlign = attributes.alignment
      paint.textSize = RENDER_FONT_SIZE
      paint.color = attributes.textColor

      // Every element is drawn at the fixed RENDER_FONT_SIZE into the rect from textFrame, which
      // subclasses may override to adapt the element's frame.
      canvas.drawTextAccurateInFrame(
        text,
        paint,
        textFrame(it, RENDER_FONT_SIZE),
        it.fixOffset
      )

      canvas.restore()
    }
  }

  open fun textFrame(element: TextDesignElement, fontSize: Float): MultiRect {
    return MultiRect.obtain(element.frame)
  }

  open fun didRender(canvas: Canvas) {}

  /**
   * Forces a fresh layout, replacing any cached elements.
   */
  fun layout() {
    elements = calculateLayoutElements()
  }
}
