/*
 * Builds each text row as a centered square badge. For every row it picks one of the four badge
 * row types from a pseudo-random list and a masked flag from a pseudo-random boolean, and both
 * generators are registered in the inherited seedPool. randomLayoutRow forces center alignment on
 * the caller's attributes. It then builds a TextDesignRowMultiline from the chosen type's image,
 * width-based insets and cap insets, and makes the row's height equal to its width. The companion
 * holds the ID, the default font, the parcel creator and the badge list.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.random.PseudoBoolRandom
import ly.img.android.pesdk.backend.random.PseudoListRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Use a row type (badge )randomly and randomly apply a masking effect
 */
open class TextDesignMaskedBadge internal constructor(identifier: String, fonts: List<String>) : TextDesignMasked(identifier, fonts) {
    /**
     * The lambda returns the companion's possibleRowTypes, so that list is the pool this generator
     * draws from.
     */
    val pseudoRandomRowTypes: PseudoListRandom<RowType> = PseudoListRandom { possibleRowTypes }.alsoAddTo(seedPool)
    val pseudoRandomIsMasked = PseudoBoolRandom().alsoAddTo(seedPool)

    constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

    // region Random Layout Stuff
    override fun randomLayoutRow(words: Words, lineId: Int, possibleWidth: Float, attributes: TextDesignAttributes): TextDesignRow {
        // Get a random style
        val rowType = pseudoRandomRowTypes.get()

        // This writes into the caller's attributes object, so the center alignment is still set on
        // it after this call returns.
        attributes.alignment = Paint.Align.CENTER

        // The insets are computed from possibleWidth, so they scale with the row width, and -1 is
        // passed in the color position. A textScale of 0.9 draws the text slightly smaller inside
        // the badge.
        return TextDesignRowMultiline(
                words,
                possibleWidth,
                attributes,
                rowType.image,
                rowType.insets(possibleWidth),
                rowType.capInsets,
                -1,
                textScale = 0.9f).apply {
            // Badges are always square
            size.height = size.width
            // There is one boolean draw per row, so rows of the same design can differ in masking.
            isMasked = pseudoRandomIsMasked.get()
        }
    }

    // endregion

    // region Parcelable
    constructor(parcel: Parcel) : super(parcel)
    // endregion

    companion object {
        const val ID = "imgly_text_design_masked_badge"

        // region Static Creator class
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignMaskedBadge> = object : Parcelable.Creator<TextDesignMaskedBadge> {
            override fun createFromParcel(source: Parcel): TextDesignMaskedBadge {
                // Reading is left entirely to the Parcel constructor, which passes the parcel to
                // TextDesignMasked.
                return TextDesignMaskedBadge(source)
            }

            override fun newArray(size: Int): Array<TextDesignMaskedBadge?> {
                return arrayOfNulls(size)
            }
        }

        private val DEFAULT_FONT_IDENTIFIERS = listOf(
                "imgly_font_campton_bold")

        // The list is internal and read lazily by the generator above, so its order and contents
        // define the badge choices.
        internal val possibleRowTypes = listOf(
                RowType.badge1,
                RowType.badge2,
                RowType.badge3,
                RowType.badge4)
        // endregion
    }

}
