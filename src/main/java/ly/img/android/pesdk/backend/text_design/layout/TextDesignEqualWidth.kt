package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.random.PseudoArrayRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignEqualWidthBackground
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.requireAssetById

/**
 * In this text design every row has the same full width
 */
open class TextDesignEqualWidth : TextDesign {

  /**
   * Create the default text design
   */
  constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

  /**
   * Both constructors set the same line spacing and 10% insets on each side; keep them in step.
   */
  constructor(parcel: Parcel) : super(parcel) {
    relativeLineSpacing = 0.025f
    relativeInsets.apply {
      setTop(0.1f)
      setLeft(0.1f)
      setBottom(0.1f)
      setRight(0.1f)
    }
  }

  /**
   *
   * Create text design with custom font names
   * @param identifier The identifier of this text design.
   * It is highly recommended to set the class name as the identifier.
   * @param fonts A list of font names that should be used in this text design
   */
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts) {
    relativeLineSpacing = 0.025f
    relativeInsets.apply {
      setTop(0.1f)
      setLeft(0.1f)
      setBottom(0.1f)
      setRight(0.1f)
    }
  }

  /**
   * The setter stores the value, but the getter never reads it. Each read returns a fresh pick
   * from TextDesignEqualWidthBackground.backgrounds.
   */
  override var background: TextDesignBackground? = null
    set(value) {
      field = value
    }
    get() = pseudoRandomBackgrounds.get()

  private val pseudoRandomBackgrounds = PseudoArrayRandom {
    TextDesignEqualWidthBackground.backgrounds
  }.alsoAddTo(seedPool)

  /**
   * Every row is a single row spanning the full width.
   */
  override fun randomLayoutRow(words: Words, index: Int, width: Float,
    attributes: TextDesignAttributes
  ): TextDesignRow {
    // The script font is given lowercase words, undoing the uppercasing from modifiedText for its
    // rows.
    val newWords = when (attributes.font.id) {
      "imgly_font_petit_formal_script" -> words.copyInLowerCase()
      else -> words
    }

    return TextDesignRowSingle(
      words = newWords,
      width = width,
      attributes = attributes
    )
  }

  private var alreadyContainsARowWithScriptFont = false

  /**
   * Return a font for a given index of a row
   * @param index Is the index of the row for that the font is needed
   */
  override fun fontForRow(index: Int, words: Words): FontAsset {
    // Only the first row that draws the script font keeps it. Any later one gets
    // imgly_font_bungee_inline, so a layout has at most one script row.
    val font = super.fontForRow(index, words)
    if (font.id == "imgly_font_petit_formal_script") {
      if (alreadyContainsARowWithScriptFont) {
        return assetConfig.requireAssetById(FontAsset::class, "imgly_font_bungee_inline")
      } else {
        alreadyContainsARowWithScriptFont = true
      }
    }

    return font
  }

  override fun generateLayoutData(
    text: String,
    width: Float
  ): TextDesignLayoutData {
    // Cleared before the base layout so each new text starts with the script font available again.
    alreadyContainsARowWithScriptFont = false

    return super.generateLayoutData(text, width)
  }

  /**
   * The input text is modified before the layout, here to upper case
   * @param inputText Text to modify
   */
  public override fun modifiedText(inputText: String): String {
    // Uppercased after the base class has applied its own changes.
    return super.modifiedText(inputText).toUpperCase()
  }

  companion object {
    /** Identifier for this text design */
    @JvmField
    val ID = "imgly_text_design_equal_width"

    /** Default font identifiers */
    private val DEFAULT_FONT_IDENTIFIERS = listOf(
      "imgly_font_ultra",
      "imgly_font_bungee_inline",
      "imgly_font_petit_formal_script"
    )

    /** Creator for this text design */
    @JvmField
    val CREATOR = object : Parcelable.Creator<TextDesignEqualWidth> {
      override fun createFromParcel(source: Parcel): TextDesignEqualWidth = TextDesignEqualWidth(source)

      override fun newArray(size: Int): Array<TextDesignEqualWidth?> = arrayOfNulls(size)
    }
  }
}
