package registration

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment

/**
 * Formats the KYC date-of-birth field as dd/MM/yyyy while it is typed: the slashes are put in after
 * the day and the month, and anything past ten characters is cut.
 */
class DobTextWatcher(private val fragment: Fragment) : TextWatcher {
    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null || !fragment.isAdded) return
        val digits = s.filter { it.isDigit() }.take(8)
        val formatted = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i == 2 || i == 4) formatted.append('/')
            formatted.append(c)
        }
        if (formatted.toString() != s.toString()) {
            editing = true
            s.replace(0, s.length, formatted)
            editing = false
        }
    }
}
