package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.text_design.type.Words

/// The `TextDesignWatercolor` is sample implementation of a `TextDesign`
/// that prints the text centered onto masked watercolor rows.
open class TextDesignWatercolor : TextDesignMaskedSpeechBubble {
  companion object {
    /// The unique identifier of this design.
    const val ID = "imgly_text_design_watercolor"

    /// default font collection
    private val DEFAULT_FONT_IDENTIFIERS = listOf(
        "imgly_font_permanent_marker",
        "imgly_font_wolesbro",
        "imgly_font_wolesbro"
    )

    //- Creator
    @JvmField
    val CREATOR: Parcelable.Creator<TextDesignWatercolor> = object : Parcelable.Creator<TextDesignWatercolor> {
      // Rebuilds the design through the Parcel constructor.
      override fun createFromParcel(source: Parcel): TextDesignWatercolor {
        return TextDesignWatercolor(source)
      }

      override fun newArray(size: Int): Array<TextDesignWatercolor?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * rowTypes returns this same list for any words, so every line draws from these three
     * watercolor types.
     */
    private val possibleRowTypes = listOf(
        TextDesignMasked.RowType.watercolor1,
        TextDesignMasked.RowType.watercolor2,
        TextDesignMasked.RowType.watercolor3
    )
  }

  //region Layout

  override fun alignment(): Paint.Align = Paint.Align.CENTER

  /// Every line uses one of the watercolor row types.
  override fun rowTypes(words: Words): List<TextDesignMasked.RowType> = possibleRowTypes

  //endregion

  // Other

  override val isMasked: Boolean
    get() = true

  //region Constructors

  constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)
  constructor(parcel: Parcel) : super(parcel)

  //endregion
}
