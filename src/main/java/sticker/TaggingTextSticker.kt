/*
 * Draws a small text label as a smart sticker: for TAGGING_STICKER an "@" followed by an
 * underlined name from the metadata, otherwise a custom text string from the metadata. The paints
 * and the measured bounds are lazy, so they are built on first use in calculateSize or draw, after
 * stickerType is set. renderMode either selects default coloring, where the text is drawn in an
 * offscreen layer and cut out of a rounded box if a box color was given, or serves directly as the
 * text color. The size comes from the text bounds plus fixed padding.
 */
package sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.text.TextPaint
import gg.veldafen.android.R
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.ui.smart.MetadataProvider
import ly.img.android.pesdk.ui.smart.StickerMetadataListener
import kotlin.math.roundToInt

open class TaggingTextSticker(
    context: Context,
    val metadata: Map<String, String?>?,
    private val renderMode: Int,
    font: Font = Font.OpenSans,
    boxColor: Int = 0,
    stickerType: StickerType
) : SmartSticker(context), MetadataProvider {
    /**
     * Listener for loading and saving the metadata.
     */
    override lateinit var stickerMetadataListener: StickerMetadataListener
    val stickerType: StickerType
    private val textSize: Float = 6F
    private val padding: Float = 4F
    private val horizontalPadding: Float = 8F
    private val gap: Float = 10F
    private val cornerRadius = 8f

    var offsetX: Int = 50
    var offsetY: Int = 40
    var blurRadius: Int = 5
    val shadowColor = Color.BLACK
    private val font: DrawableFont = getDrawableFont(font)

    /**
     * Null when boxColor is 0, which means no box is drawn and the text paints keep normal
     * blending.
     */
    private val boxPaint = lazy {
        if (boxColor != 0) {
            Paint().apply {
                isAntiAlias = true
                color = boxColor
                style = Paint.Style.FILL
            }
        } else null
    }

    private val textPaint = lazy {
        TextPaint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            textSize = (this@TaggingTextSticker.textSize)
            style = Paint.Style.FILL
            typeface = this@TaggingTextSticker.font.font
            // Only the name is underlined; the "@" and the custom text use atPaint, which lacks
            // this flag.
            flags = flags or Paint.UNDERLINE_TEXT_FLAG
            if (renderMode == USE_DEFAULT_COLOR) {
                color = Color.WHITE
                if (boxPaint.value != null) {
                    // SRC_OUT keeps the text only where the layer is empty and clears pixels where
                    // the box is, so over the box the letters become transparent holes.
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                }
            } else {
                // Any other renderMode is taken as the ARGB color itself; for example, 0xFFFF0000
                // draws red text. A fully transparent color equals USE_DEFAULT_COLOR, so it cannot
                // be chosen this way.
                setColor(renderMode)
            }
        }
    }
    private val atPaint = lazy {
        TextPaint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            textSize = (this@TaggingTextSticker.textSize)
            style = Paint.Style.FILL
            typeface = this@TaggingTextSticker.font.font
            if (renderMode == USE_DEFAULT_COLOR) {
                color = context.resources.getColor(R.color.turnipWhiteOpacity70)
                if (boxPaint.value != null) {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                }
            } else {
                setColor(renderMode)
            }
        }
    }

    /**
     * Keeps the text before the first '/', so "Hello/x" gives "Hello"; a missing map or key falls
     * back to "Custom Text".
     */
    val customText = if (metadata != null) {
        metadata["customText"]?.substringBefore('/') ?: "Custom Text"
    } else {
        "Custom Text"
    }

    /**
     * This is lazy because stickerType is assigned in the last init block, which runs
     * after this initializer.
     */
    private val bounds: Lazy<MultiRect> = lazy {
        if (stickerType == StickerType.TAGGING_STICKER) {
            this@TaggingTextSticker.font.boundsOf(displayName, textSize)
        } else {
            this@TaggingTextSticker.font.boundsOf(customText, textSize)
        }
    }

    /**
     * Height is fixed at padding * 2 = 8 whatever the text, and width adds 18 to the text width:
     * bounds 40.3 wide give 58.
     */
    override fun calculateSize(): ImageSize {
        return ImageSize(
            (bounds.value.width() + horizontalPadding + gap).roundToInt(),
            (padding * 2).roundToInt()
        )
    }

    /**
     * Keeps only the characters that have a known Unicode script; below API 24 the result is empty.
     */
    open fun remove_Emojis_For_Devices_API_24_Onwards(name: String): String {
        var EMOTICON_SUPPORTED_ARRAY = ArrayList<Char>()
        var FinalName: String = ""
        if (Build.VERSION.SDK_INT > 23) {
            for (index in name.indices) {
                // Each char is checked on its own, so both halves of a surrogate pair report
                // UNKNOWN and characters outside the Basic Multilingual Plane are dropped: "Ann😀"
                // becomes "Ann".
                if ((Character.UnicodeScript.of(name[index].code)).toString() != "UNKNOWN") {
                    EMOTICON_SUPPORTED_ARRAY.add(name[index])
                }
            }
            for (index in EMOTICON_SUPPORTED_ARRAY.indices) {
                FinalName += EMOTICON_SUPPORTED_ARRAY.get(index).toString()
            }
        }
        return FinalName
    }

    val displayName: String
        get() {
            // Recomputed on every read from the "name" entry cut at the first '/'; it is empty
            // when metadata or the entry is missing.
            return metadata?.let { remove_Emojis_For_Devices_API_24_Onwards(it["name"]?.substringBefore('/') ?: "") }
                ?: ""
        }

    @SuppressLint("Range")
    override fun draw(canvas: Canvas) {
        canvas.save()

        if (renderMode == USE_DEFAULT_COLOR) {
            // The offscreen layer confines SRC_OUT to the box drawn inside it, so the holes show
            // what lies beneath the sticker instead of erasing the whole canvas.
            canvas.saveLayer(0f, 0f, size.width.toFloat(), size.height.toFloat(), Paint(), Canvas.ALL_SAVE_FLAG)
        }

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = shadowColor
            maskFilter = BlurMaskFilter(blurRadius.toFloat(), BlurMaskFilter.Blur.NORMAL)
        }

        boxPaint.value?.let { paint ->
            val rect = MultiRect.obtain(0, 0, size.width, size.height).also {
                canvas.drawRoundRect(it, cornerRadius, cornerRadius, paint)
            }
            rect.recycle()
        }
        // Shifting by the negative left and top of the bounds puts the measured text box at the
        // origin, so the x and y values below are relative to it.
        canvas.translate(
            -bounds.value.left,
            -bounds.value.top
        )
        val actualName = remove_Emojis_For_Devices_API_24_Onwards(displayName)
        if (stickerType == StickerType.TAGGING_STICKER) {
            canvas.drawText(displayName, 10f, 1f, textPaint.value)
            canvas.drawText(
                "@",
                4f,
                1f,
                atPaint.value
            )
        } else {
            canvas.drawText(
                customText,
                8f,
                4f,
                atPaint.value
            )
        }
        // This restore composites the layer; the final restore then undoes the translate and the
        // save made at the start.
        if (renderMode == USE_DEFAULT_COLOR) {
            canvas.restore()
        }

        canvas.restore()
    }

    companion object {
        const val USE_DEFAULT_COLOR: Int = 0
    }

    /**
     * The lazy paints and bounds read stickerType only on first use, which comes after
     * this block has run.
     */
    init {
        this.stickerType = stickerType
    }

}
