/*
 * Receives the picked date and stores the year, the zero-based month and the day on the owning
 * fragment. It then opens a time picker whose result goes to TimeSetListener.
 */
package app.ui.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import java.util.Calendar

class DateSetListener(private val owner: AddOrEditRoomInfoFragment): DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        owner.year = year
        owner.month = month
        owner.dayOfMonth = dayOfMonth

        val calendar = Calendar.getInstance()
        // The time picker starts at the current hour and minute; false asks for a 12-hour view.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val timePickerDialog = TimePickerDialog(
            owner.requireContext(),
            TimeSetListener(owner),
            hour,
            minute,
            false,
        )
        timePickerDialog.show()
    }
}
