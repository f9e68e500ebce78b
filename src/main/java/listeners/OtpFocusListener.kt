package listeners

import android.view.View
import android.widget.EditText

/**
 * mode 0 casts ref to AudioRoomDialog; any other mode expects the Array<EditText> of OTP fields.
 */
class OtpFocusListener(
    private val ref: Any?,
    private val mode: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (mode) {

            0 -> {
                // Audio dialog version
                val dialog = ref as AudioRoomDialog
                dialog.mIsDialogFocused = hasFocus
                dialog.setMemberListTouchIsCurrentFocus()

                // Losing focus also unlocks focus and clears the touch-since-focused flag.
                if (!hasFocus) {
                    dialog.setSetFocusLocked(false)
                    dialog.mIsTouchSinceFocused = false
                }
            }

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
