/*
 * Draws a one-line sticker for the photo editor: a tag showing a name, or any other type showing a
 * link icon followed by custom text. calculateSize measures the chosen text with the font, and
 * draw paints an optional rounded box, then the icon and text, within that size. The
 * backgroundColor parameter is really the text and icon colour. When it is transparent, the text
 * is cut out of the box instead.
 */
package sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextPaint
import androidx.annotation.ColorInt
import gg.veldafen.android.R
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.ui.smart.MetadataProvider
import ly.img.android.pesdk.ui.smart.StickerMetadataListener
import androidx.core.content.ContextCompat.getDrawable
import kotlin.math.roundToInt

open class TextSticker(
    context: Context,
    metadata: Map<String?, String?>?,
    @param:ColorInt private val backgroundColor: Int,
    font: SmartSticker.Font = SmartSticker.Font.OpenSans,
    @param:ColorInt private val boxColor: Int = 0,
    val stickerType: StickerType
) : SmartSticker(context), MetadataProvider {
    /**
     * Because it is lateinit, reading it before it is assigned throws.
     */
    override lateinit var stickerMetadataListener: StickerMetadataListener


    private val font: DrawableFont = getDrawableFont(font)
    private val textSize = 17f
    private val verticalPadding = 4f
    private val horizontalPadding = 8f
    private val spacing = 20f

    private val cornerRadius = 10f
    private val iconSize = 24f
    private val textOffset = 4f
    /**
     * Null when boxColor is transparent, which is the default 0. draw then skips the box, and no
     * cut-out mode is set on the text.
     */
    private val boxPaint by lazy {
        if (boxColor != Color.TRANSPARENT) {
            Paint().apply {
                isAntiAlias = true
                color = boxColor
                style = Paint.Style.FILL
            }
        } else {
            null
        }
    }

    /**
     * Built on first use, from the font and colours given.
     */
    private val textPaint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            textSize = this@TextSticker.textSize
            style = Paint.Style.FILL
            typeface = this@TextSticker.font.font
            // A transparent text colour means cut-out text. The paint turns white, and only when a
            // box exists does SRC_OUT keep the box just where no text covers it.
            if (this@TextSticker.backgroundColor == Color.TRANSPARENT) {
                color = Color.WHITE
                if (boxPaint != null) {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                }
            } else {
                color = this@TextSticker.backgroundColor
            }
        }
    }

    /**
     * Keeps only the characters before the first '/', so "abc/def" becomes "abc". A missing map or
     * key falls back to the placeholder.
     */
    private val tagText: String = metadata?.get("name")?.takeWhile { it != '/' } ?: "Username"
    private val customText: String = metadata?.get("customText")?.takeWhile { it != '/' } ?: "Custom Text"
    private val thumbUrl:String? = metadata?.get("thumbnailUrl")
    /**
     * Measures the same text that draw paints: the name for tagging stickers, the custom text for
     * every other type.
     */
    val textBounds by lazy {
        if(stickerType == StickerType.TAGGING_STICKER)
            this.font.boundsOf(tagText, textSize)
        else
            this.font.boundsOf(customText, textSize)
    }


    /**
     * The size of the sticker.
     */
    override fun calculateSize(): ImageSize {
        // Tagging: a 60 px text width gives 60 + 8 + 20 = 88 wide and text height + 4 * 2 high. Otherwise
        // the icon and offset add 28, so a 100 px text gives 156 x 32.
        return if(stickerType== StickerType.TAGGING_STICKER){
            ImageSize(
                (textBounds.width() + horizontalPadding + spacing).roundToInt(),
                (textBounds.height() + verticalPadding * 2).roundToInt()
            )
        }else{
            ImageSize(
                (textBounds.width() + horizontalPadding + spacing + iconSize + textOffset).roundToInt(),
                (verticalPadding * 2 + iconSize).roundToInt()
            )
        }
    }

    /**
     * Draw the sticker.
     *
     * @param canvas The canvas to draw in.
     */
    @SuppressLint("Range")
    override fun draw(canvas: Canvas) {
        canvas.save()

        // A transparent text color punches the text out of the box, which needs its own layer
        if (backgroundColor == Color.TRANSPARENT) {
            // The layer confines SRC_OUT so it erases only the box drawn into it, not whatever
            // lies beneath the sticker.
            canvas.saveLayer(0f, 0f, size.width.toFloat(), size.height.toFloat(), Paint(), Canvas.ALL_SAVE_FLAG)
        }


        boxPaint?.let {
            val rect = MultiRect.obtain(0, 0, size.width, size.height)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, it)
            rect.recycle()
        }

        val textPaint = textPaint

        if(stickerType==StickerType.TAGGING_STICKER) {
            // Offsets by the measured bounds so the text's top-left lands at the padding point
            // rather than at its baseline origin.
            canvas.translate(-textBounds.left, -textBounds.top) // move the canvas
            canvas.drawText(
                tagText,
                horizontalPadding, verticalPadding, textPaint
            )
        }else{

            // Throws if the context is null or the icon cannot be loaded. Tinting with the text
            // colour keeps the icon and text alike.
            val drawable = getDrawable(checkNotNull(context), R.drawable.ic_custom_link)!!
            drawable.setTint(backgroundColor)
            // The icon is placed before the translate, in sticker coordinates: with padding 8 and
            // 4 and size 24, its bounds are (8, 4, 32, 28).
            drawable.setBounds(horizontalPadding.toInt(), verticalPadding.toInt(), (horizontalPadding+iconSize).toInt(),(verticalPadding+iconSize).toInt())
            drawable.draw(canvas)
            canvas.translate(-textBounds.left, -textBounds.top) // move the canvas
            // Text starts at x = 32 + 4 = 36 and at y = icon centre 16 minus half the text height,
            // both shifted by the translate above.
            canvas.drawText(
                customText,
                drawable.bounds.right + textOffset, drawable.bounds.centerY() - textBounds.height/2, textPaint
            )

        }


        // Pops the layer only when one was saved, compositing the cut-out result.
        if (backgroundColor == Color.TRANSPARENT) {
            canvas.restore()
        }

        // Matches the first save, which undoes the translate.
        canvas.restore()
    }


}
