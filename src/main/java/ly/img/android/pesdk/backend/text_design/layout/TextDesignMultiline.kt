/*
 * Produces plain multi-line text with no background image. modifiedText uppercases the text after
 * the base class has modified it. Each row gets an alignment drawn pseudo-randomly from left,
 * center and right. Rows are built with empty insets, sized to their content, never masked, and
 * with automatic text color adjustment turned off. The alignment generator is registered in the
 * inherited seedPool, and the companion holds the ID, the font, the alignments and the parcel
 * creator.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.random.PseudoArrayRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignMultiline internal constructor(identifier: String, fonts: List<String>) : TextDesignMasked(identifier, fonts) {

    constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

    /**
     * The lambda supplies VALID_ALIGNMENTS as the set this generator draws from.
     */
    private val pseudoRandomAlignment = PseudoArrayRandom { VALID_ALIGNMENTS }.alsoAddTo(seedPool)

    // region Random Layout Stuff
    override fun modifiedText(inputText: String): String {
        // Uppercasing uses the device's default locale, so results can differ by locale; for
        // example, Turkish maps "i" to a dotted capital I.
        return super.modifiedText(inputText).uppercase(Locale.getDefault())
    }

    override fun randomLayoutRow(words: Words, lineId: Int, possibleWidth: Float, attributes: TextDesignAttributes): TextDesignRow {
        // There is one draw per row, so rows of one design can have different alignments. The draw
        // also writes into the caller's attributes.
        attributes.alignment = pseudoRandomAlignment.get()
        // Passing a null image and an empty MultiRect means the row has no background image and
        // zero insets. The explicit color of -1 is kept because autoAdjustTextColor is switched
        // off below.
        return TextDesignRowMultiline(
                words,
                possibleWidth,
                attributes,
                null,
                MultiRect.obtainEmpty(),
                color = -1,
                sizeToFitContent = true).apply {
            autoAdjustTextColor = false
            // Masking is fixed off for every row, unlike the badge and bubble designs.
            isMasked = false
        }
    }

    override fun getSquareLayout(): Boolean {
        return false
    }


    // endregion

    // region Parcelable
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        const val ID = "imgly_text_design_multiline"

        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignMultiline> = object : Parcelable.Creator<TextDesignMultiline> {
            override fun createFromParcel(source: Parcel): TextDesignMultiline {
                return TextDesignMultiline(source)
            }

            override fun newArray(size: Int): Array<TextDesignMultiline?> {
                return arrayOfNulls(size)
            }
        }

        private val DEFAULT_FONT_IDENTIFIERS = listOf(
                "imgly_font_abril_fatface_regular")

        // The order and contents of this array are the full pool of alignments the generator can
        // return.
        private val VALID_ALIGNMENTS = arrayOf(
                Paint.Align.LEFT,
                Paint.Align.CENTER,
                Paint.Align.RIGHT)

        // endregion
    }

}
