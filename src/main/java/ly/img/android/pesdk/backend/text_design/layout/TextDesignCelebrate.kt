package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text_design.model.TextDesignBanderole
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.butMin

/**
 * Celebrate text design, every row is laid out as a single row.
 */
open class TextDesignCelebrate : TextDesignBlocks {
  /**
   * Create the default text design
   */
  constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS, DEFAULT_BANDEROLES)

  /**
   * Zeroes the insets after the parcel is read, so a restored design matches one built through the
   * other constructor.
   */
  constructor(parcel: Parcel) : super(parcel) {
    relativeInsets.set(0f, 0f, 0f, 0f)
  }

  override fun generateLayoutData(
    text: String,
    width: Float
  ): TextDesignLayoutData {
    // Both values are reset on every call before the base layout runs; a subclass that adds an
    // image row sets containsImage back to true. 0.1f / 3 is about 0.0333.
    containsImage = false
    relativeLineSpacing = 0.1f / 3
    return super.generateLayoutData(text, width)
  }
  /**
   *
   * Create text design with custom font names
   * @param identifier The identifier of this text design.
   * It is highly recommended to set the class name as the identifier.
   * @param fonts A list of font names that should be used in this text design
   * @param banderoles The banderoles of this text design
   */
  constructor(
    identifier: String,
    fonts: List<String>,
    banderoles: List<TextDesignBanderole>
  ) : super(identifier, fonts, banderoles) {
    relativeInsets.set(0f, 0f, 0f, 0f)
  }

  private fun createSingleRow(words: Words, width: Float, attributes: TextDesignAttributes): TextDesignRow {
    // These two fonts get lowercase words; every other font keeps the original case.
    val newWords = when (attributes.font.id) {
      "imgly_font_handycheera_regular",
      "imgly_font_amberlight" -> words.copyInLowerCase()
      else -> words
    }

    return TextDesignRowSingle(
      words = newWords,
      width = width,
      attributes = attributes
    )
  }


  /**
   * One line per five characters, using integer division: 12 characters allow 2 lines, while 4
   * give 0, which butMin(…, 1) bounds by 1.
   */
  override fun maximumNumberOfLines(words: Words): Int {
    val numberOfChars = words.countNumberOfCharacters()
    return butMin(numberOfChars / 5, 1)
  }

  /**
   * 70% of the base minimum, truncated: 3 becomes 2, and 1 becomes 0, which is then bounded by 1.
   */
  override fun minimumNumberOfLines(words: Words): Int {
    return butMin((super.minimumNumberOfLines(words) * 0.7f).toInt(), 1)
  }

  var containsImage: Boolean = false

  override fun randomLayoutRow(words: Words, index: Int, width: Float,
    attributes: TextDesignAttributes
  ) = createSingleRow(words, width, attributes)

  /**
   * Return a font for a given index of a row
   * @param index Is the index of the row for that the font is needed
   */
  override fun fontForRow(index: Int, words: Words): FontAsset {
    // Fonts cycle by row index, so with two fonts row 2 reuses fonts[0]. An empty font list throws
    // ArithmeticException here.
    return fonts[index % fonts.size]
  }

  companion object {
    /** Identifier for this text design */
    @JvmField
    val ID = "imgly_text_design_celebrate"

    /** Default font identifiers */
    private val DEFAULT_FONT_IDENTIFIERS = listOf(
      "imgly_font_handycheera_regular",
      "imgly_font_rasa_regular"
    )

    @JvmStatic
    val DEFAULT_BANDEROLES: List<TextDesignBanderole> = listOf(
      TextDesignBanderole.celebrate1,
      TextDesignBanderole.celebrate2
    )

    /** Creator for this text design */
    @JvmField
    val CREATOR = object : Parcelable.Creator<TextDesignCelebrate> {
      override fun createFromParcel(source: Parcel): TextDesignCelebrate = TextDesignCelebrate(source)
      override fun newArray(size: Int): Array<TextDesignCelebrate?> = arrayOfNulls(size)
    }
  }
}
