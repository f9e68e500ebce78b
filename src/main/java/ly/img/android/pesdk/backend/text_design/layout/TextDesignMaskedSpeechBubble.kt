/*
 * Lays out each row as a speech bubble. rowTypes(words) supplies the candidate bubble types, a
 * PseudoRandom picks one, alignment() sets the text alignment, and line spacing is fixed at 0.9 on
 * the caller's attributes. The row is a TextDesignRowMultiline built from the type's image,
 * insets, minimum-height ratio and fit-to-content flag, with cascading line breaks. Masking comes
 * from the isMasked property, which draws a new pseudo-random boolean on every read. rowTypes,
 * alignment and isMasked are open, so subclasses can change the candidates, alignment or masking
 * without rewriting randomLayoutRow.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.random.PseudoBoolRandom
import ly.img.android.pesdk.backend.random.PseudoRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Use a speechBubble row type just randomly and randomly apply a masking effect
 */
open class TextDesignMaskedSpeechBubble(identifier: String, fonts: List<String>) : TextDesignMasked(identifier, fonts) {
    /**
     * Both generators are added to the inherited seedPool.
     */
    private val pseudoRandomIsMasked = PseudoBoolRandom().alsoAddTo(seedPool)
    private val pseudoRandomRowType = PseudoRandom().alsoAddTo(seedPool)

    constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

    // region Random Layout Stuff
    override fun randomLayoutRow(words: Words, lineId: Int, possibleWidth: Float, attributes: TextDesignAttributes): TextDesignRow {
        // The candidate list is fetched for each row from that row's words before one entry is
        // picked, so overrides can vary the choice by content.
        val rowTypes = rowTypes(words)
        // Get a random style
        val rowType = pseudoRandomRowType.pickNext(rowTypes)

        attributes.alignment = alignment()

        // Like the alignment, this overwrites the caller's attributes, and the value persists
        // after the call.
        attributes.lineSpacing = 0.9f


        // The minimum height is the width times the type's ratio. For example, a ratio of 0.5 at
        // width 400 gives at least 200.
        return TextDesignRowMultiline(
                words,
                possibleWidth,
                attributes,
                rowType.image,
                rowType.insets(possibleWidth),
                rowType.capInsets,
                -1,
                minimumHeight = possibleWidth * rowType.minimumHeightRatio,
                sizeToFitContent = rowType.sizeToFitContent,
                textScale = 1.0f,
                useCascadeBreakLines = true).apply {
            // The qualified this is needed because inside apply a bare isMasked would refer to the
            // row's own property. Reading the getter draws one boolean per row.
            isMasked = this@TextDesignMaskedSpeechBubble.isMasked
        }
    }

    open fun rowTypes(words: Words): List<RowType> {
        return possibleRowTypes
    }

    open fun alignment(): Paint.Align {
        return Paint.Align.LEFT
    }

    /**
     * Reports a non-square layout for bubbles.
     */
    override fun getSquareLayout(): Boolean {
        return false
    }

    /**
     * This is a computed getter, not a stored value, so each read advances the generator and can
     * return a different result.
     */
    open val isMasked: Boolean
        get() = pseudoRandomIsMasked.get()

    // endregion

    // region Parcelable
    constructor(parcel: Parcel) : super(parcel)
    // endregion

    companion object {
        const val ID = "imgly_text_design_masked_speech_bubble"

        // region Static Creator class
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignMaskedSpeechBubble> = object : Parcelable.Creator<TextDesignMaskedSpeechBubble> {
            override fun createFromParcel(source: Parcel): TextDesignMaskedSpeechBubble {
                return TextDesignMaskedSpeechBubble(source)
            }

            override fun newArray(size: Int): Array<TextDesignMaskedSpeechBubble?> {
                return arrayOfNulls(size)
            }
        }

        private val DEFAULT_FONT_IDENTIFIERS = listOf(
                "imgly_font_roboto_black",
                "imgly_font_roboto_light",
                "imgly_font_roboto_black_italic",
                "imgly_font_roboto_light_italic")

        // The list is private, so subclasses supply different candidates by overriding rowTypes
        // rather than by reading this list.
        private val possibleRowTypes = listOf(
                RowType.speechBubble1,
                RowType.speechBubble3)

        // endregion
    }
}
