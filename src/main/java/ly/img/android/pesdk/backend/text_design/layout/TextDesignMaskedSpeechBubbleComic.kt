/*
 * A speech bubble design that changes only the candidate bubble types, the ID and the default
 * font. rowTypes counts the characters in a row's words. Rows under 15 characters can use three
 * bubble types, and longer rows can use two. Picking, alignment, masking and row building are all
 * inherited from TextDesignMaskedSpeechBubble.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Use a speechBubble row types randomly and randomly apply a masking effect
 */
open class TextDesignMaskedSpeechBubbleComic : TextDesignMaskedSpeechBubble {
    constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    // region Random Layout Stuff
    override fun rowTypes(words: Words): List<RowType> {
        // The boundary is strict. A row of 14 characters can also get speechBubble5, while a row
        // of 15 gets only speechBubble2 or speechBubble4.
        return if (words.countNumberOfCharacters() < 15) {
            possibleRowTypesForMax14Chars
        } else {
            possibleRowTypesForMin15Chars
        }
    }

    // endregion

    // region Parcelable
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        const val ID = "imgly_text_design_masked_speech_bubble_comic"

        // region Static Creator class
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignMaskedSpeechBubbleComic> = object : Parcelable.Creator<TextDesignMaskedSpeechBubbleComic> {
            override fun createFromParcel(source: Parcel): TextDesignMaskedSpeechBubbleComic {
                // This relies on the inherited Parcel constructor for all reading.
                return TextDesignMaskedSpeechBubbleComic(source)
            }

            override fun newArray(size: Int): Array<TextDesignMaskedSpeechBubbleComic?> {
                return arrayOfNulls(size)
            }
        }

        private val DEFAULT_FONT_IDENTIFIERS = listOf(
                "imgly_font_permanent_marker")

        // Both lists share speechBubble2 and speechBubble4, so the character count only decides
        // whether speechBubble5 can appear.
        private val possibleRowTypesForMin15Chars = listOf(
                RowType.speechBubble2,
                RowType.speechBubble4)

        private val possibleRowTypesForMax14Chars = listOf(
                RowType.speechBubble2,
                RowType.speechBubble4,
                RowType.speechBubble5)

        // endregion
    }
}
