package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground

/**
 * Equal-width layout with a single font, no insets and no background by default.
 */
open class TextDesignEqualWidthFat : TextDesignEqualWidth {
  /**
   * Create the default text design
   */
  constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

  /**
   * Overrides the 10% insets set by the parent constructor; the parent's 0.025 line spacing is
   * kept.
   */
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
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts) {
    relativeInsets.set(0f, 0f, 0f, 0f)
  }

  /**
   * A plain stored property replaces the parent's random background, so it stays null unless set.
   */
  override var background: TextDesignBackground? = null

  companion object {
    /** Identifier for this text design */
    @JvmField
    val ID = "imgly_text_design_equal_width_fat"

    /** Default font identifiers */
    private val DEFAULT_FONT_IDENTIFIERS = listOf(
      "imgly_font_ultra"
    )

    /** Creator for this text design */
    @JvmField
    val CREATOR = object : Parcelable.Creator<TextDesignEqualWidthFat> {
      override fun createFromParcel(source: Parcel): TextDesignEqualWidthFat = TextDesignEqualWidthFat(source)

      override fun newArray(size: Int): Array<TextDesignEqualWidthFat?> = arrayOfNulls(size)
    }
  }
}
