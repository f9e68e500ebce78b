/*
 * Turns Unix timestamps given in seconds into short display text: either a compact age such as
 * "5m" or "3w", or a day, month and 12-hour clock label. Both functions read the current clock or
 * the default time zone through the standard Java date APIs and keep no state. formatTimestamp
 * indexes ORDINAL_DAYS by day of month.
 */
package com.dravaro.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateTimeUtil {
    val MONTH_NAMES = arrayOf<String>("Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec")
    /**
     * Index 0 is a placeholder, so day numbers 1 to 31 index directly.
     */
    val ORDINAL_DAYS = arrayOf("0", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th", "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th", "30th", "31st")


    fun getRelativeTimeAgo(timestamp: Long): String {
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        // The timestamp is in seconds, so it is scaled to milliseconds before subtracting and the
        // difference is converted back to whole seconds. A future timestamp gives a negative
        // value, which shows "Just now".
        val secondsAgo = (currentTimeMillis - timestamp * 1000) / 1000
        // Thresholds rise in order and the first match wins. For example, 7,200 seconds fails the
        // under-2-hours check and lands on the 24-hour branch, giving 7200 / 3600 = "2h". A year
        // counts as 52 weeks.
        return when {
            secondsAgo < 60 -> "Just now"
            secondsAgo < 2 * 60 -> "1m"
            secondsAgo < 60 * 60 -> "${secondsAgo / 60}m"
            secondsAgo < 2 * 60  * 60 -> "1h"
            secondsAgo < 24 * 60 * 60 -> "${secondsAgo / (60 * 60)}h"
            secondsAgo < 2 * 24 * 60 * 60 -> "1d"
            secondsAgo < 7 * 24 * 60 * 60 -> "${secondsAgo / (24 * 60 * 60)}d"
            secondsAgo < 2 * 7 * 24 * 60 * 60 -> "1w"
            secondsAgo < 52 * 7 * 24 * 60 * 60 -> "${secondsAgo / (7 * 24 * 60 * 60)}w"
            secondsAgo < 2 * 52 * 7 * 24 * 60 * 60 -> "1y"
            else -> "${secondsAgo / (52 * 7 * 24 * 60 * 60)}y"
        }
    }

    fun formatTimestamp(timestamp: String?) : String? {
        if (timestamp == null) return null
        try {
            // A non-numeric string throws here and the catch returns null.
            val messageTime = timestamp.toLong() * 1000L
            val date = "dd MMMM yyyy,HH:mm:ss"
            val dateFormat = SimpleDateFormat(date, Locale.ENGLISH)
            // The format uses the default time zone. The comma in the pattern separates the date
            // part from the time part.
            val timeInDate = dateFormat.format(messageTime).split(",")
            val dateTime = timeInDate[0]
            val time = timeInDate[1]
            // The first two characters are the zero-padded day, so "05" becomes 5 and maps to
            // "5th". Characters 3 to 5 are the first three letters of the full month name.
            val today = ORDINAL_DAYS[dateTime.substring(0, 2).toInt()] + " " + dateTime.substring(3, 6)
            val hour = time.substring(0, 2).toInt()
            val min = time.substring(3, 5).toInt()
            var clock = ""
            // Minutes above 9 print as they are, 1 to 9 get a leading zero, and 0 drops the
            // minutes. Hour 0 shows as 12 am and hour 14 as 2, so 14:07 becomes "2:07 pm" and
            // 14:00 becomes "2 pm".
            clock = if (min > 9) {
                if (hour < 12) {
                    "${if (hour == 0) 12 else hour}:$min am"
                } else {
                    if (hour == 12) {
                        "$hour:$min pm"
                    } else {
                        "${hour - 12}:$min pm"
                    }
                }
            } else if (min in 1..9) {
                if (hour < 12) {
                    "${if (hour == 0) 12 else hour}:0$min am"
                } else {
                    if (hour == 12) {
                        "$hour:0$min pm"
                    } else {
                        "${hour - 12}:0$min pm"
                    }
                }
            } else {
                if (hour < 12) {
                    "${if (hour == 0) 12 else hour} am"
                } else {
                    if (hour == 12) {
                        "$hour pm"
                    } else {
                        "${hour - 12} pm"
                    }
                }
            }
            return ("$today | $clock")
        }catch (e: Exception) {
            // Unparseable timestamp: fall through and return null
        }
      return  null
    }

}
