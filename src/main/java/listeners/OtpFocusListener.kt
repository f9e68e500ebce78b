package listeners

import android.view.View
import android.widget.EditText

/**
 * ref is the Array<EditText> of OTP fields (no dialog class exists for the other mode).
 */
class OtpFocusListener(
    private val ref: Any?,
    private val mode: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (mode) {

            else -> {
                // OTP input fields: only the focused one stays selected
                @Suppress("UNCHECKED_CAST")
                val fields = ref as Array<EditText>

                for (field in fields) {
                    field.isSelected = false
                }

                // v must be non-null here; it becomes the only selected field.
                v!!.isSelected = true
            }
        }
    }
}
