/*
 * Formats as day, month, year, with a 0-based month: month 0 shows as Jan from API 26 and as 1
 * below it.
 */
package app.util2

import android.os.Build
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

fun formatDate(year: Int, month: Int, day: Int): String {
    val monthToDisplay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Month.of(month + 1).getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
    } else {
        (month + 1).toString()
    }
    return "$day $monthToDisplay $year"
}
