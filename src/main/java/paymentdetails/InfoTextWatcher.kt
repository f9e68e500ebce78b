/*
 * Reports to the row's view holder whether the field's text differs from the value captured when
 * this watcher was created.
 */
package paymentdetails

import android.text.Editable
import android.text.TextWatcher

class InfoTextWatcher(
    private val savedValue: String,
    private val holder: PaymentDetailsViewHolder
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // If an edit brings the text back to the saved value, the holder gets false again.
        if (savedValue == s.toString()) {
            holder.onDataChanged(false)
        } else {
            holder.onDataChanged(true)
        }
    }
}
