/*
 * Reacts to a text change in one of a row of OTP fields. A single typed character hides the
 * incorrect-OTP message and moves focus and selection to the next field. A two-character entry
 * keeps only the newest character, and a longer paste is spread over the following fields. It then
 * joins all fields into a code and enables Continue only when none is empty. When Continue is
 * enabled, it submits the code for verification.
 */
package onboarding

import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.VerifyOtpRequest
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment

class OtpTextChangeHandler(
    private val texts: Array<EditText>,
    private val fragment: EnterOtpFragment,
) : (Int, Editable?) -> Boolean {
    override fun invoke(givenIndex: Int, value: Editable?): Boolean {
        var index = givenIndex
        val text = value.toString()

        val cText = texts[index]
        // The last field has no next field, so focus stays where it is.
        val nText = if (index == texts.size - 1) null else texts[index + 1]

        if (nText != null) {
            if (text.length == 1) {
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.incorrect_otp_tv).visibility =
                    View.GONE

                texts.forEach {
                    it.isSelected = false
                }
                nText.requestFocus()
                nText.isSelected = true
            }
        }

        if (text.length == 2) {
            // Example: a field holding "3" gets a typed "7", making "37". The field is reset to
            // "7" with the cursor at its end.
            cText.setText(text[text.length - 1].toString())
            cText.setSelection(cText.text.length)
        } else if (text.length > 2) {
            // Spread a pasted code over this field and the ones after it
            for (char in 0 until text.length) {
                // Characters beyond the last field are dropped. With six fields, pasting six
                // digits at index 4 fills only fields 4 and 5.
                if (index < texts.size) {
                    val otpField = texts[index]
                    otpField.setText(text[char].toString())
                    otpField.setSelection(otpField.text.length)
                    index++
                }
            }
        }

        var emptyDetected = false
        var code = ""

        // Continue stays enabled only while every field is filled
        texts.forEach {
            code += it.text
            if (it.text.isEmpty()) {
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.continue_button).isEnabled =
                    false
                emptyDetected = true
            } else if (!emptyDetected) {
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.continue_button).isEnabled =
                    true
            }
        }

        if (
            fragment.requireView()
                .findViewById<AppCompatTextView>(R.id.continue_button).isEnabled
        ) {
            try {
                fragment.viewModel.pendingName = code
                val request = VerifyOtpRequest(
                    countryCode = fragment.args.countryCode,
                    number = fragment.args.phoneNumber,
                    otp = fragment.viewModel.pendingName.toInt()
                )
                val context = fragment.requireContext()
                fragment.viewModel.verifyOtp(request, context)
            } catch (e: Exception) {
                fragment.showOtpError()
            }
        }

        return false
    }
}
