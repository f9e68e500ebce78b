/*
 * Enables the username screen's continue button once at least two characters are typed and copies
 * the text into the view model's pendingEmail; below that length it disables the button and clears
 * the value.
 */
package onboarding

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.EnterUserNameFragment

class UserNameTextWatcher(val fragment: EnterUserNameFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as length 0 and takes the disable branch. For example, "ab"
        // enables the button and stores "ab", while "a" disables it and stores an empty string.
        val length = s?.length ?: 0
        if (length >= 2) {
            fragment.view!!.findViewById<TextView>(R.id.continue_button).isEnabled = true
            fragment.viewModel.pendingEmail = s.toString()
        } else {
            fragment.view!!.findViewById<TextView>(R.id.continue_button).isEnabled = false
            fragment.viewModel.pendingEmail = ""
        }
    }
}
