/*
 * Shows the full name of the current weekday, in the default locale, as boxed text; font, outline,
 * box and drawing come from SmartTextBoxedSticker.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Color

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.SmartTextBoxedSticker

open class SmartWeekdaySticker(context: Context,
                               textColor: Int,
                               font: SmartSticker.Font = SmartSticker.Font.OpenSans,
                               outlineColor: Int = Color.TRANSPARENT,
                               boxColor: Int = Color.TRANSPARENT)
  : SmartTextBoxedSticker(context, textColor, font, outlineColor, boxColor) {

  /**
   * "EEEE" gives the full weekday name, such as "Monday" in an English locale, using the date at
   * the time of each call.
   */
  override fun generateText(): String =
    SimpleDateFormat("EEEE", Locale.getDefault()).format(Date())
}
