/*
 * Stateless text and display helpers: date reformatting, dp to pixels, compact counts, relative
 * times, color parsing, and bold, HTML or gradient text. Each call builds its own formatters.
 */
package ui.util

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.format.DateUtils
import android.util.Log
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object UiUtil {
    /**
     * Parses the input as UTC with the current pattern and renders it in the Asia/Kolkata zone
     * with the new pattern. On any parse failure it logs the error and returns the input
     * unchanged.
     */
    fun changeDateFormat(dateToFormat: String, currentFormat: String, newFormat: String): String {
        return try {
            val originalFormat = SimpleDateFormat(currentFormat, Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val targetFormat = SimpleDateFormat(newFormat, Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("Asia/Kolkata")
            }
            val date = originalFormat.parse(dateToFormat)
            targetFormat.format(date!!)
        } catch (e: Exception) {
            Log.e("UiUtil",  "changeDateFormat: ", e)
            dateToFormat
        }
    }

    /**
     * Scales by display density and truncates, so 10 dp at density 1.5 gives 15 px, and any result
     * below one pixel becomes 0.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * 999 prints as is, while 1500 gives "1.5K" and 1000000 gives "1000.0K", using one decimal in
     * the default locale.
     */
    fun formatCount(count: Int?): String {
        return when {
            count == null -> "-"
            count < 1000 -> count.toString()
            else -> {
                val formatted = "%.1f".format(count * 1.0 / 1000)
                "${formatted}K"
            }
        }
    }

    /**
     * Returns a pattern, not a formatted date: "hh:mm a" when the UTC timestamp falls on today in
     * the device zone, and the day-month pattern otherwise or for an empty string.
     */
    fun formatCreatedAt(createdAt: String): String {
        if (createdAt.isEmpty()) return "dd MMM hh:mm a"
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val date = inputFormat.parse(createdAt) ?: return "dd MMM hh:mm a"
        val timestamp = date.time
        return if (DateUtils.isToday(timestamp)) "hh:mm a" else "dd MMM hh:mm a"
    }

    /**
     * Whole elapsed minutes pick the unit: 45 gives "45 m", 90 gives "1 h", 1440 still gives "24
     * h", and 1441 gives "1 d".
     */
    fun formatRelativeTime(timeInMillis: Long): String {
        val now = System.currentTimeMillis()
        val diffInMinutes = (now - timeInMillis) / (60 * 1000)

        return when {
            diffInMinutes in 0..0 -> "Now"
            diffInMinutes in 1..59 -> "$diffInMinutes m"
            diffInMinutes in 60..1440 -> "${diffInMinutes / 60} h"
            else -> "${diffInMinutes / (60 * 24)} d"
        }
    }

    fun parseColorOrDefault(colorStr: String?): Int {
        return if (colorStr.isNullOrEmpty()) Color.parseColor("#000000") else Color.parseColor(colorStr)
    }

    fun setBoldText(text: String, text2: String, textView: TextView) {
        try {
            setHtmlText(textView, "<b>$text</b> $text2")
        } catch (e: Exception) {
            Log.e("UiUtil", "createBoldStringHTMLText: ", e)
            setHtmlText(textView, "$text $text2")
        }

    }

    fun setGradientText(context: Context, tv: TextView, text: String, startColor: Int, endColor: Int) {
        tv.text = text
        val width = tv.paint.measureText(text)
        // The gradient runs from the origin to the measured text width and text size, and CLAMP
        // repeats the end colors past it. Both colors are resource ids.
        val textShader: Shader = LinearGradient(0f, 0f, width, tv.textSize,
            intArrayOf(ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor)), null, Shader.TileMode.CLAMP)
        tv.paint.shader = textShader
    }

    /**
     * Converts each *text* pair into bold tags before HTML parsing, so "*Hi* there" becomes
     * "<b>Hi</b> there". A null input throws inside the try and ends up as empty text.
     */
    fun setHtmlText(textView: TextView, htmlText: String?) {
        var htmlText = htmlText
        try {
            htmlText = htmlText!!
                .replace(Regex("\\*([^*]*)\\*"), "<b>\$1</b>")
        } catch (e: Exception) {
            Log.e("UiUtil", "getStringAsHTML: ",e)
        }
        textView.text = HtmlCompat.fromHtml(htmlText.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
