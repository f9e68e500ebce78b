/*
 * Extends the celebrate design by putting a randomly picked celebrate image row, half as tall as
 * the layout width, above the text rows, and by sometimes laying out short rows as masked text.
 * Both random choices come from generators added to seedPool. layoutRows marks the design as
 * holding an image, then inserts the image row ahead of the rows built by the parent.
 * randomLayoutRow may also swap the font of very short rows.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.random.PseudoBoolRandom
import ly.img.android.pesdk.backend.random.PseudoListRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowSingleImage
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.requireAssetById

open class TextDesignCelebrateSimple : TextDesignCelebrate {
  /**
   * Create the default text design
   */
  constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

  constructor(parcel: Parcel) : super(parcel) {
    relativeInsets.set(0f, 0f, 0f, 0f)
  }
  /**
   *
   * Create text design with custom font names
   * @param identifier The identifier of this text design.
   * It is highly recommended to set the class name as the identifier.
   * @param fonts A list of font names that should be used in this text design
   */
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts, DEFAULT_BANDEROLES) {
    relativeInsets.set(0f, 0f, 0f, 0f)
  }

  override fun layoutRows(lines: ArrayList<Words>, width: Float): List<TextDesignRow> {
    // generateLayoutData in TextDesignCelebrate resets this flag to false, so it is set again on
    // each layout that reaches this method.
    containsImage = true
    val randomItem = pseudoTypeRandom.get()
    // The image row's second argument is half the width, so a width of 800 gives 400.
    val row = TextDesignRowSingleImage(width, width * 0.5f, randomItem, true)
        .apply {
          layout()
        }

    @Suppress("UNCHECKED_CAST")
    return (super.layoutRows(lines, width) as MutableList<TextDesignRow>).apply {
      // Index 0 places the image row before every text row.
      add(0, row)
    }
  }

  var celebrateTypes: List<ImageSource> =
      listOf(TextDesignRowSingleImage.celebrate1, TextDesignRowSingleImage.celebrate2, TextDesignRowSingleImage.celebrate3)

  /**
   * Each call picks an image from celebrateTypes, read through the lambda, so a later change to
   * that list still applies.
   */
  private val pseudoTypeRandom = PseudoListRandom { celebrateTypes }.alsoAddTo(seedPool)
  private val pseudoUseMaskedRandom = PseudoBoolRandom(2, 1).alsoAddTo(seedPool)

  override fun randomLayoutRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
    val charNum = words.countNumberOfCharacters()
    // Rows under 4 characters switch to the rasa font by changing the shared attributes object.
    if (charNum < 4) {
      attributes.font = assetConfig.requireAssetById(FontAsset::class, "imgly_font_rasa_regular")
    }

    // The flag is drawn on every call, even when the row is too long or a masked row already
    // exists.
    val rand = pseudoUseMaskedRandom.get()
    // A 12-character row may be masked, but a 13-character row never is, and masking stops once
    // hasMaskedText is true.
    return if (charNum < 13 && !hasMaskedText && rand) {
      layoutRow(words, TextMaskType.masked, width, attributes)
    } else {
      super.randomLayoutRow(words, index, width, attributes)
    }
  }


  companion object {
    /** Identifier for this text design */
    @JvmField
    val ID = "imgly_text_design_celebrate_simple"

    /** Default font identifiers */
    private val DEFAULT_FONT_IDENTIFIERS = listOf(
      "imgly_font_amberlight",
      "imgly_font_rasa_regular"
    )

    /** Creator for this text design */
    @JvmField
    val CREATOR = object : Parcelable.Creator<TextDesignCelebrateSimple> {
      override fun createFromParcel(source: Parcel): TextDesignCelebrateSimple = TextDesignCelebrateSimple(source)
      override fun newArray(size: Int): Array<TextDesignCelebrateSimple?> = arrayOfNulls(size)
    }
  }
}
