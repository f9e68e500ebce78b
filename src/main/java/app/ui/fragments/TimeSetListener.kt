/*
 * Builds the event time label and the stored timestamp once a time is picked, combining it with
 * the date DateSetListener left on the fragment. The label reads " day month | time", with the day
 * and month names taken from DateTimeUtil tables. The time is put in 12-hour form by one of three
 * branches. The timestamp goes to formattedEventTime as whole seconds since the epoch, in the
 * device's time zone.
 */
package app.ui.fragments

import android.app.TimePickerDialog
import android.widget.TextView
import android.widget.TimePicker
import com.dravaro.util.DateTimeUtil
import gg.veldafen.android.R
import java.util.Calendar

/**
 * called after a time has been chosen
 */
class TimeSetListener(private val owner: AddOrEditRoomInfoFragment): TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {

        // ORDINAL_DAYS is indexed directly by dayOfMonth, which starts at 1, and MONTH_NAMES by
        // the zero-based month.
        val day = DateTimeUtil.ORDINAL_DAYS[owner.dayOfMonth ]
        val month = DateTimeUtil.MONTH_NAMES[owner.month]

        // The branches differ only in the minutes: two digits are kept as they are, one digit gets
        // a leading 0, and zero minutes are dropped. For example, hour 15 with minute 7 gives
        // "3:07 pm", hour 0 with minute 30 gives "12:30 am", and hour 12 with minute 0 gives "12
        // pm".
        val timeSansITime = if (minute > 9) {
            val builder = StringBuilder()
            if (hour < 12) {
                builder.append(if (hour == 0) 12 else hour)
                builder.append(':')
                builder.append(minute)
                builder.append(" am")
            } else {
                // Hour 12 is noon and stays 12; hours 13 to 23 become 1 to 11.
                if (hour == 12) {
                    builder.append(hour)
                }
                else {
                    builder.append(hour - 12)
                }
                builder.append(':')
                builder.append(minute)
                builder.append(" pm")
            }
            builder.toString()
        }
        else if (minute > 0) {
            val builder = StringBuilder()
            if (hour < 12) {
                builder.append(if (hour == 0) 12 else hour)
                builder.append(":0")
                builder.append(minute)
                builder.append(" am")
            } else {
                if (hour == 12) {
                    builder.append(hour)
                }
                else {
                    builder.append(hour - 12)
                }
                builder.append(":0")
                builder.append(minute)
                builder.append(" pm")
            }
            builder.toString()
        }
        else {
            val builder = StringBuilder()
            if (hour < 12) {
                builder.append(if (hour == 0) 12 else hour)
                builder.append(" am")
            } else {
                if (hour == 12) {
                    builder.append(hour)
                }
                else {
                    builder.append(hour - 12)
                }
                builder.append(" pm")
            }
            builder.toString()
        }

        // The leading space is part of the label text. Changing the label fires the fragment's
        // text watcher, which updates Done.
        owner.requireView().findViewById<TextView>(R.id.time_value).text = " $day $month | $timeSansITime"
        owner.requireView().findViewById<TextView>(R.id.time_value).isSelected = true

        // Seconds since the epoch, as the room's details are read back.
        val calendar = Calendar.getInstance()

        // Seconds are set to 0, but the milliseconds keep the current value from getInstance; the
        // division below drops them.
        calendar.set(owner.year, owner.month, owner.dayOfMonth, hour, minute, 0)

        // Integer division truncates, so 90061500 ms becomes "90061".
        owner.formattedEventTime = (calendar.timeInMillis / 1000).toString()
    }
}
