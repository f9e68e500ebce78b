package ui.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a chat message time (epoch milliseconds) as the clock time shown under a message.
 */
object MessageDateFormatter {
    @JvmStatic
    fun format(timestamp: Long): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(timestamp))
}
