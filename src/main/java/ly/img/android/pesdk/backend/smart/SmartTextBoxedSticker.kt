/*
 * Draws the text a subclass generates, once, inside an optional rounded box sized from the text's
 * measured bounds plus padding and insets. All text paints derive lazily from one shared text
 * paint, and a zero outline or box color leaves that paint null, so its drawing is skipped. A zero
 * text color instead cuts the letters out of the box inside a separate layer, leaving them
 * transparent.
 */
package ly.img.android.pesdk.backend.smart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextPaint

import kotlin.math.roundToInt

import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

abstract class SmartTextBoxedSticker(
        context: Context,
        private val textColor: Int,
        font: SmartSticker.Font = SmartSticker.Font.OpenSans,
        outlineColor: Int = 0,
        boxColor: Int = 0) : SmartSticker(context) {

    /**
     * Subclasses may override these; they are read lazily, when the size or the paints are first
     * needed.
     */
    open val fontSize = 200F
    open val padding: Float = 70F
    open val insetsLeft = 0F
    open val insetsTop = 0F
    open val insetsRight = 0F
    open val insetsBottom = 0F
    open val cornerRadius = 50F

    val drawableFont: DrawableFont = getDrawableFont(font)

    @delegate:SuppressLint("RtlHardcoded")
    val sharedTextPaint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            textSize = fontSize
            style = Paint.Style.FILL

            typeface = drawableFont.font
        }
    }

    /**
     * With text color 0, the text is drawn white with SRC_OUT over the box, erasing the box pixels
     * under the letters; without a box, no xfermode is set.
     */
    val textPaint by lazy {
        TextPaint(sharedTextPaint).apply {
            if (textColor == 0) {
                //  this stuff is used to fill a rectangle with a transparent text
                color = Color.WHITE
                if (boxPaint != null) {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                }
            } else {
                color = textColor
            }
        }
    }

    /**
     * Null when outlineColor is 0, so draw takes the branch that draws the text only once.
     */
    val textOutlinePaint by lazy {

        if (outlineColor != 0) TextPaint(sharedTextPaint).apply {
            style = Paint.Style.STROKE
            strokeWidth = OUTLINE_WIDTH
            color = outlineColor
        } else null
    }

    val boxPaint by lazy {

        if (boxColor != 0) Paint().apply {
            isAntiAlias = true
            color = boxColor
            style = Paint.Style.FILL
        } else null
    }

    /**
     * Generated on first use and cached, so later changes to the inputs of generateText do not
     * show.
     */
    val text by lazy {
        generateText()
    }

    abstract fun generateText(): String

    val textBounds by lazy { drawableFont.boundsOf(text, fontSize) }

    /**
     * Example: bounds of 400 by 150, padding 70 and zero insets give 540 by 290.
     */
    override fun calculateSize(): ImageSize = ImageSize(
            (textBounds.width() + 2 * padding + insetsLeft + insetsRight).roundToInt(),
            (textBounds.height() + 2 * padding + insetsTop + insetsBottom).roundToInt()
    )

    override fun draw(canvas: Canvas) {
        canvas.save()
        val textPaint = textPaint
        val textOutlinePaint = textOutlinePaint
        //  this stuff is used to fill a rectangle with a transparent text
        if (textColor == 0) {
            // The layer limits SRC_OUT to the sticker's own pixels, so the letters clear only the
            // box and not what lies beneath on the canvas; the second restore below pops this
            // layer.
            canvas.saveLayer(0F, 0F, size.width.toFloat(), size.height.toFloat(), Paint(), Canvas.ALL_SAVE_FLAG)
        }
        // Background
        drawBackground(canvas)
        // Text
        canvas.translate(-textBounds.left, -textBounds.top)
        // After the shift by the bounds' top-left, a text origin of padding plus inset places the
        // measured bounds there. The outline order is an offset stroke, then the fill, then the
        // stroke on top.
        if (textOutlinePaint != null) {
            // Fill bounds with also a bigger line width text.
            canvas.drawText(text, padding + insetsLeft + SECOND_OUTLINE_OFFSET_X, padding + insetsTop + SECOND_OUTLINE_OFFSET_Y,
                    textOutlinePaint)
            // Draw the main text form center
            canvas.drawText(text, padding + insetsLeft, padding + insetsTop, textPaint)
            // Draw the text outline
            canvas.drawText(text, padding + insetsLeft, padding + insetsTop, textOutlinePaint)
        } else {

            canvas.drawText(text, padding + insetsLeft, padding + insetsTop, textPaint)
        }

        if (textColor == 0) {
            //  this stuff is used to fill a rectangle with a transparent text
            canvas.restore()
        }
        canvas.restore()
    }

    /**
     * Overridable; by default it fills a rounded box, inset from the edges, only when boxColor was
     * non-zero.
     */
    open fun drawBackground(canvas: Canvas) {
        boxPaint?.also { paint ->
            val bounds = MultiRect.obtain(insetsLeft, insetsTop,
                    size.width - insetsLeft - insetsRight,
                    size.height - insetsTop - insetsBottom)
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
            bounds.recycle()
        }
    }


    companion object {
        /**
         * The stroke width and the shift of the first, offset outline pass in draw.
         */
        protected const val OUTLINE_WIDTH = 6F
        protected const val SECOND_OUTLINE_OFFSET_X = 3.5F
        protected const val SECOND_OUTLINE_OFFSET_Y = 3F
    }

}
