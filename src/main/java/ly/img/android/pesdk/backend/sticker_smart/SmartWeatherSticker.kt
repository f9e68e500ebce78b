/*
 * Draws a temperature sticker: an icon bitmap plus a temperature string, optionally on a rounded,
 * colored box. The text is built once from the weather provider held in SmartStickerConfig, and
 * its bounds are measured with the same font and size as the paint. calculateSize combines
 * padding, icon size and text bounds to get the sticker size. draw then paints the box, the icon
 * at the padding offset, and the text placed relative to the sticker's own size. Because text and
 * textBounds are lazy, the first access fixes them, so later temperature changes are not shown by
 * this instance.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

import androidx.annotation.Keep

import gg.veldafen.android.R

import kotlin.math.roundToInt

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

open class SmartWeatherSticker constructor(
  context: Context,
  textColor: Int,
  val icon: Int,
  boxColor: Int = Color.TRANSPARENT,
  val iconAlignment: IconAlignment) : SmartSticker(context) {

  val imageSource: ImageSource = ImageSource.create(icon).also { it.setContext(context) }
  val drawableFont: DrawableFont = getDrawableFont(SmartSticker.Font.OpenSans)
  /**
   * There are 150 units of padding on every side only when a box is drawn, so a transparent box
   * lets the content reach the edges.
   */
  val padding: Float = if (boxColor == Color.TRANSPARENT) 0f else 150f

  /**
   * This is resolved on the first generateText call, not at construction.
   */
  private val smartStickerConfig: SmartStickerConfig by lazy {
    stateHandler.getStateModel(SmartStickerConfig::class.java)
  }

  @Suppress("LeakingThis")
  val boxPaint = if (boxColor == Color.TRANSPARENT) null else Paint().apply {
    isAntiAlias = true
    color = boxColor
  }

  @Suppress("LeakingThis")
  val textPaint: TextPaint = TextPaint().apply {
    typeface = drawableFont.font
    isAntiAlias = true
    isFilterBitmap = true
    textAlign = Paint.Align.LEFT
    textSize = fontSize
    color = textColor
  }

  val text: String by lazy {
    generateText()
  }

  /**
   * This is measured with fontSize, the same size textPaint uses, so layout and rendering agree.
   */
  val textBounds: MultiRect by lazy {
    drawableFont.boundsOf(text, fontSize)
  }

  /**
   * For example, a Left layout with a 200x200 icon, 600-wide text and a box gives 300+200+45+600 =
   * 1145 by 300+200 = 500. A Top layout with a box gives 1324 by 1347.
   */
  override fun calculateSize(): ImageSize =
    when (iconAlignment) {
      IconAlignment.Top
      -> ImageSize(
        (padding * 2 + 1024).roundToInt(),
        (padding * 2 + 1047).roundToInt()
      )
      IconAlignment.Left
      -> {
        val size = imageSource.size
        val w = (size.width + 45) + textBounds.width
        val h = size.height

        ImageSize(
          (padding * 2 + w).roundToInt(),
          (padding * 2 + h).roundToInt()
        )
      }
    }

  override fun draw(canvas: Canvas) {
    if (boxPaint != null) {
      // The box spans the whole sticker size, not just the icon.
      val drawMultiRect = MultiRect.obtain(0, 0, size.width, size.height)
      canvas.drawRoundRect(drawMultiRect, CORNER_RADIUS, CORNER_RADIUS, boxPaint)
      drawMultiRect.recycle()
    }

    // This local size is the icon size and shadows the sticker's size, which is why this.size is
    // used below for sticker dimensions.
    val size = imageSource.size
    // If no bitmap is decoded, only the box is drawn.
    val bitmap = imageSource.bitmap ?: return

    when (iconAlignment) {
      IconAlignment.Top -> {
        MultiRect.obtain(
          padding,
          padding,
          size.width + padding,
          size.height + padding
        ).let { drawMultiRect ->
          canvas.drawBitmap(
            bitmap,
            null,
            drawMultiRect,
            Paint().apply {
              isAntiAlias = true
            }
          )
          drawMultiRect.recycle()
        }
        // This centers the text horizontally by offsetting the sticker center by the bounds'
        // centerX. The baseline is set so the text's bottom sits padding above the lower edge.
        canvas.drawText(
          text,
          this.size.width / 2f - textBounds.centerX(),
          this.size.height - textBounds.bottom - padding,
          textPaint
        )
      }
      IconAlignment.Left -> {
        MultiRect.obtain(
          padding,
          padding,
          size.width + padding,
          size.height + padding
        ).let { drawMultiRect ->
          canvas.drawBitmap(
            bitmap,
            null,
            drawMultiRect,
            Paint().apply {
              isAntiAlias = true
            }
          )
          drawMultiRect.recycle()
        }
        // The text's right edge ends padding from the right side. The baseline is 115 below the
        // top padding, shifted by textBounds.top.
        canvas.drawText(
          text,
          this.size.width - textBounds.right - padding,
          115 - textBounds.top + padding,
          textPaint
        )
      }
    }
  }

  open fun generateText(): String {
    val weatherProvider =
      smartStickerConfig.getWeatherProvider() ?: return "Error"
    val temp = weatherProvider.provideTemperature()
    val shownUnit = weatherProvider.shownUnit
    val unitSuffix = when (shownUnit) {
      WeatherProvider.Unit.Celsius -> "°C"
      WeatherProvider.Unit.Fahrenheit -> "°F"
      WeatherProvider.Unit.Kelvin -> "°K"
    }
    // A missing temperature shows "––" with the suffix. For example, 21.6 in Celsius renders as
    // "22°C".
    return "${temp?.getIn(shownUnit)?.roundToInt() ?: "––"}$unitSuffix"
  }

  private companion object {
    @Keep
    const val PROVIDER_NAME = "WeatherProvider"
    const val fontSize = 320f
    const val CORNER_RADIUS = 210f
    var defaultText: ((Context?) -> String) = { context ->
      context?.getString(R.string.imgly_smart_sticker_temperature_default_text) ?: "Wait..."
    }
  }

  enum class IconAlignment {
    Top, Left
  }
}
