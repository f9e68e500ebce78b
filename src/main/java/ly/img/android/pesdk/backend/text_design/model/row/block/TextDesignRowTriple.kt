package ly.img.android.pesdk.backend.text_design.model.row.block

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.TextDesignUtils
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * A Row Implementation that displays three Words.
 *
 * Two words are stacked in one column and the third word fills the other column.
 * With [Orientation.left] the stacked words are on the left side, with
 * [Orientation.right] they are on the right side.
 */
class TextDesignRowTriple(
  words: Words,
  width: Float,
  attributes: TextDesignAttributes,

  /**
   * The actual orientation configuration of the row.
   * See [Orientation]
   */
  var orientation: Orientation = Orientation.left,
) : TextDesignRow(words, width, attributes) {

  enum class Orientation {
    right, left
  }

  companion object {
    /**
     * The font size used to measure the text before it is scaled to fit.
     */
    const val DUMMY_ROW_HEIGHT = 1000f
    /**
     *  The number of rows, that this design supports.
     */
    const val NUMBER_OF_ROWS = 3
    @JvmField
    val RELATIVE_OFFSET_BETWEEN_COLUMNS = 0.02F
    @JvmField
    val RELATIVE_OFFSET_BETWEEN_ROWS = 0.05F
  }

  override fun calculateLayoutElements(): MutableList<TextDesignElement> {
    if (words.size <= 0) {
      return ArrayList()
    }

    val (textA, small, big) = words.joined(3)
    // The first two entries of the reordered triple form the stacked column, and the third fills
    // the other column.
    val (textPartA, smallPart, bigPart) = when (orientation) {
      Orientation.left -> arrayOf(textA, small, big)
      Orientation.right -> arrayOf(small, big, textA)
    }

    val font = DrawableFont(attributes.font)
    val rawTextBoundsArray = Array(3) {
      val text = arrayOf(textPartA, smallPart, bigPart)[it]
      font.boundsOf(text, DUMMY_ROW_HEIGHT)
    }

    // height available for the two stacked rows, minus the spacing between them
    val rowHeight =
      DUMMY_ROW_HEIGHT - DUMMY_ROW_HEIGHT * RELATIVE_OFFSET_BETWEEN_ROWS

    // Judging by use, entries 0 and 1 are the width and height of the first stacked word, and 2
    // and 3 are those of the second, fitted into rowHeight.
    val rowMeasure = TextDesignUtils.fitTwoInHeight(
      rowHeight,
      rawTextBoundsArray[0].width, rawTextBoundsArray[0].height,
      rawTextBoundsArray[1].width, rawTextBoundsArray[1].height
    )

    val rowWidth =
      size.width -
        size.width * RELATIVE_OFFSET_BETWEEN_COLUMNS
    // The stacked column enters with its width and DUMMY_ROW_HEIGHT. Entries 0 and 1 return its
    // size, and 2 and 3 the third word's size, together fitting rowWidth.
    var columnMeasure = TextDesignUtils.fitTwoInWidth(
      rowWidth,
      rowMeasure[0], DUMMY_ROW_HEIGHT,
      rawTextBoundsArray[2].width, rawTextBoundsArray[2].height
    )
    // Scale the stacked rows to the width of their column
    val scale = columnMeasure[0] / rowMeasure[0]
    // Widths and heights are scaled by the same factor, so each stacked word keeps its aspect
    // ratio.
    for (i in rowMeasure.indices) {
      rowMeasure[i] *= scale
    }

    var leftPart = 0f
    var rightPart = 0f

    // The column gap is 2% of the row width. With width 500, the second column starts 10 past the
    // end of the first.
    when (orientation) {
      Orientation.left -> {
        rightPart += columnMeasure[0]
        rightPart += size.width * RELATIVE_OFFSET_BETWEEN_COLUMNS
      }
      Orientation.right -> {
        leftPart += columnMeasure[2]
        leftPart += size.width * RELATIVE_OFFSET_BETWEEN_COLUMNS
      }
    }

    val rowRects = arrayOf(
      MultiRect.obtain().apply {
        left = leftPart
        top = 0f
        right = left + rowMeasure[0]
        bottom = top + rowMeasure[1]
      },
      MultiRect.obtain().apply {
        left = leftPart
        // The gap between the stacked words is 5% of the column height, for example 10 for a
        // column 200 high.
        top = columnMeasure[1] * RELATIVE_OFFSET_BETWEEN_ROWS + rowMeasure[1]
        right = left + rowMeasure[2]
        bottom = top + rowMeasure[3]
      },
      MultiRect.obtain().apply {
        left = rightPart
        top = 0f
        right = left + columnMeasure[2]
        bottom = top + columnMeasure[3]
      }
    )

    // The height is the column height plus the 5% row spacing, so a column of 200 gives 210.
    size.height = columnMeasure[1] +
        RELATIVE_OFFSET_BETWEEN_ROWS * columnMeasure[1]

    return ArrayList<TextDesignElement>(NUMBER_OF_ROWS).also { list ->
      for (i in 0 until NUMBER_OF_ROWS) {
        list.add(
          TextDesignElement(
          text = arrayOf(textPartA, smallPart, bigPart)[i],
          frame = rowRects[i],
          font = attributes.font,
          appliedRawFrameBounds = true
        )
        )
      }
    }
  }
}
