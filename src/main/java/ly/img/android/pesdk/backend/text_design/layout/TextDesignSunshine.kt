/*
 * Lays out text as uppercase rows with a font picked per row, puts at most one decorative image
 * row among them, and frames the result with a decorative single-image row above and below. Each
 * row gets a font from the inherited list, filtered by the row's character count. randomLayoutRow
 * then builds either a plain row or, once per layout, a row with a pair of decorator images.
 * decorativeRowCreated is reset in generateLayoutData, and lineCount is recorded in modifiedLines;
 * randomLayoutRow reads both, so both must be set before rows are built. All random choices come
 * from generators registered in the inherited seedPool.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.random.PseudoBoolRandom
import ly.img.android.pesdk.backend.random.PseudoListRandom
import ly.img.android.pesdk.backend.random.PseudoRangeRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowImage
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowSingleImage
import ly.img.android.pesdk.backend.text_design.type.Words

/// The open class `TextDesignSunshine` is sample implementation of a `TextDesign`
/// that prints all words uppercased between decorative image rows.
open class TextDesignSunshine : TextDesign{
  companion object {
    /// The unique identifier of this design.
    const val ID = "imgly_text_design_sunshine"

    /// default font collection
    private val DEFAULT_FONT_IDENTIFIERS = listOf(
        "imgly_font_permanent_marker",
        "imgly_font_wolesbro",
        "imgly_font_wolesbro",
        "imgly_font_montserrat_light"
    )

    /**
     * Fonts left out for rows of exactly four characters.
     */
    private val INVALID_FONTS_IF_LESS_THEN_5_CHARS = listOf(
        "imgly_font_montserrat_light"
    )

    /**
     * Fonts left out for rows of zero to three characters.
     */
    private val INVALID_FONTS_IF_LESS_THEN_4_CHARS = listOf(
        "imgly_font_montserrat_light",
        "imgly_font_wolesbro"
    )

    /// List of all decorative images
    internal val DECORATIVES = listOf(
        TextDesignRowSingleImage.decorative1,
        TextDesignRowSingleImage.decorative2,
        TextDesignRowSingleImage.decorative3,
        TextDesignRowSingleImage.decorative4
    )

    //- Creator
    @JvmField
    val CREATOR: Parcelable.Creator<TextDesignSunshine> = object : Parcelable.Creator<TextDesignSunshine> {
      override fun createFromParcel(source: Parcel): TextDesignSunshine {
        return TextDesignSunshine(source)
      }

      override fun newArray(size: Int): Array<TextDesignSunshine?> {
        return arrayOfNulls(size)
      }
    }
    /**
     * Fraction of the layout width used as the height of the top and bottom image rows; at width
     * 800 that is 50.
     */
    private const val RELATIVE_FORM_HEIGHT = 0.0625f
  }
  
  override fun fontForRow(index: Int, words: Words): FontAsset {
    val count = words.countNumberOfCharacters()

    // Zero to three characters drops the fonts listed in INVALID_FONTS_IF_LESS_THEN_4_CHARS,
    // exactly four drops the one in INVALID_FONTS_IF_LESS_THEN_5_CHARS, and five or more (or
    // any other count) uses every font.
    val fonts: List<FontAsset> = when (count) {
      in 0..3 -> {
        this.fonts
          .filterNot { INVALID_FONTS_IF_LESS_THEN_4_CHARS.contains(it.id) }
      }
      4 -> {
        this.fonts
          .filterNot { INVALID_FONTS_IF_LESS_THEN_5_CHARS.contains(it.id) }
      }
      else -> {
        this.fonts.toList()
      }
    }

    // Wraps the row index around the filtered list; with four fonts, index 5 uses fonts[1].
    // Listing wolesbro twice in the defaults makes it come up twice as often.
    return fonts[index % fonts.size]
  }

  //region Decorators

  var relativeFormHeight: Float

  /**
   * Makes sure only one TextDesignRowImage is created per layout.
   */
  private var decorativeRowCreated = false

  override fun generateLayoutData(text: String, width: Float): TextDesignLayoutData {
    // Clears the flag before the superclass builds the rows, so a new layout may get its own
    // decorative row.
    decorativeRowCreated = false
    return super.generateLayoutData(text, width)
  }

  /// Randomly get two different `ImageSource` kinds.
  fun getRandomDecoratorImages(): Array<ImageSource> {
    // A value of 0 gives decorative drawables 03 and 04, and 1 gives 07 and 08; any other value
    // throws.
    return when (pseudoRandomLineDecorativeType.get()) {
      0 -> arrayOf(
        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_03),
        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_04)
      )
      1 -> arrayOf(
        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_07),
        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_08)
      )
      else -> throw RuntimeException("RandomOutOfRange")
    }
  }

  /// defines if the decorations should be visible or not
  open val decorationsVisible: Boolean
    get() = true

  //endregion

  //region Layout

  override fun layoutRows(lines: ArrayList<Words>, width: Float): MutableList<TextDesignRow> {
    val rows = super.layoutRows(lines, width)
    // With decorations hidden, the rows from the superclass come back without frame rows.
    if (!decorationsVisible) return rows

    // Top and bottom types are drawn one after the other from the same seeded generator, so their
    // order decides which values each gets.
    val topType = pseudoRandomRowType.get()
    val bottomType = pseudoRandomRowType.get()

    // With a width of 1000 and the default fraction, the image row is 62.5 high.
    var topRow: TextDesignRow =
      TextDesignRowSingleImage(width, relativeFormHeight * width, topType)
    topRow.layout()

    var bottomRow: TextDesignRow =
      TextDesignRowSingleImage(width, relativeFormHeight * width, bottomType)
    bottomRow.layout()

    // The top row goes in at index 0, ahead of every text row, and the bottom row is added after
    // the last one.
    rows.add(0, topRow)
    rows.add(bottomRow)

    return rows
  }

  private var lineCount: Int = 0

  override fun modifiedLines(inputLines: ArrayList<Words>): ArrayList<Words> {
    // Records the line count for the first/last row check in randomLayoutRow; the lines themselves
    // pass through unchanged.
    lineCount = inputLines.size
    return inputLines
  }

  override fun modifiedText(inputText: String): String {
    // Uppercasing uses the device's default locale, so the result can vary by language setting.
    return super.modifiedText(inputText).uppercase(Locale.getDefault())
  }

  /// Creates the row for the given words; at most one decorative image row
  /// is created per layout.
  override fun randomLayoutRow(words: Words, index: Int, width: Float,
                               attributes: TextDesignAttributes): TextDesignRow {
    // Even after the text is uppercased, rows set in wolesbro are drawn in lower case.
    val wordsForGeneration =
      when (attributes.font.id) {
        "imgly_font_wolesbro" -> { words.copyInLowerCase() }
        "imgly_font_permanent_marker" -> { words.copyInUpperCase() }
        else -> words
      }

    // Skips the first and last text rows when decorations are limited to the middle.
    val isExcludedRow = decorativeRowsInTheMiddleOnly &&
        (index == 0 || index == lineCount - 1)

    // A plain row is used when the random flag is true, when a decorative row already exists, or
    // when the row is excluded; otherwise this row becomes the single decorative one.
    val row =

    if (pseudoRandomUseImageRow.get() || decorativeRowCreated || isExcludedRow) {
        (TextDesignRowSingle(wordsForGeneration, width, attributes))
    } else {
      decorativeRowCreated = true
      val decorative = getRandomDecoratorImages()
      TextDesignRowImage(wordsForGeneration, width, attributes, decorative[0], decorative[1])
    }

    return row
  }


  /**
   * alsoAddTo puts each generator into seedPool, so they share the design's seeding.
   */
  val pseudoRandomUseImageRow = PseudoBoolRandom() alsoAddTo seedPool
  private val pseudoRandomRowType = PseudoListRandom { DECORATIVES } alsoAddTo seedPool

  private val pseudoRandomLineDecorativeType =
    PseudoRangeRandom { 0..1 } alsoAddTo seedPool

  open val decorativeRowsInTheMiddleOnly: Boolean
    get() = false

  init {
    // Sets a line spacing of 1/30 and removes all insets, so rows run edge to edge.
    relativeLineSpacing = 1f / 30f
    relativeInsets.run {
      top = 0f
      left = 0f
      bottom = 0f
      right = 0f
    }

    relativeFormHeight = RELATIVE_FORM_HEIGHT
  }

  //endregion

  //region Constructors

  constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)
  /**
   * Rebuilds the design from a parcel through the superclass.
   */
  constructor(parcel: Parcel) : super(parcel)

  //endregion
}
