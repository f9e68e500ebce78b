package app.selection

import android.widget.TextView
import app.bottomsheet.ValueSelectSheet

/** A registration field's value picked in the value sheet (app.listeners.ActionClickListener 2) is shown in the field. */
internal class ValueSelectListener(private val textView: TextView) : ValueSelectSheet.ValueSelectListener {
    override fun onValueSelected(value: String) {
        textView.text = value
    }
}
