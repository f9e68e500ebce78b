package ly.img.android.pesdk.backend.text_design.model.row.defaults

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * The Row is to display one word for a [TextDesignRow].
 *
 * @param words Words The text which is used in the rows.
 * @param width Float The width of the row.
 * @param attributes The attributes of the row.
 *
 */
open class TextDesignRowSingle(
  words: Words,
  width: Float,
  attributes: TextDesignAttributes
) : TextDesignRow(words, width, attributes) {

  companion object {
    const val RENDER_FONT_SIZE = 1000f
  }

  var imageInsets: MultiRect = MultiRect.permanent(0.0f, 0.0f, 0.0f, 0.0f)

  override fun calculateLayoutElements(): MutableList<TextDesignElement> {
    // Empty text yields no elements and leaves size.height unchanged.
    val text = words.joined(1).firstOrNull() ?: ""
    if (text.isEmpty()) {
      return ArrayList()
    }

    val font = DrawableFont(attributes.font)
    val rawTextBounds = font.boundsOf(text, RENDER_FONT_SIZE)
    // scale the Height and the InsetTop
    rawTextBounds.scaleSize(textFrame.width() / rawTextBounds.width)
    // Bounds measured at size 1000 are scaled to the row width. Width 500 and a measured width of
    // 2000 give scale 0.25, so a raw height of 1200 becomes 300 before the insets are added.
    size.height = rawTextBounds.height + imageInsets.top + imageInsets.bottom

    // textFrame already reflects the new size.height. The rect spans the text height without the
    // insets and is then shifted down by the top inset.
    val rowRect = MultiRect.obtain(textFrame).apply {
      height = rawTextBounds.height
      offset(0f, imageInsets.top)
    }

    return mutableListOf(
      TextDesignElement(
        text = text,
        frame = rowRect,
        font = attributes.font,
        fixOffset = 0f,
        appliedRawFrameBounds = true
      )
    )
  }
}
