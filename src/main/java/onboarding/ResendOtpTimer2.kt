/*
 * Counts down 30 seconds in one-second ticks on the OTP screen. During the count the resend label
 * stays disabled and shows the seconds left. When it ends, the label is enabled again and the
 * send-again phrase in its text is underlined. Views are looked up on each call and skipped if the
 * fragment has no view.
 */
package onboarding

import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.appcompat.widget.AppCompatTextView
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment

class ResendOtpTimer2(val fragment: EnterOtpFragment) : CountDownTimer(30000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.isEnabled = false
        // Milliseconds are cut to whole seconds, then taken mod 60. With a 30-second timer the mod
        // never changes the value, so 29500 ms shows 29.
        var seconds: Long = millisUntilFinished / 1000
        seconds %= 60
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.text =
            fragment.requireContext().getString(R.string.didnt_receive_otp_timer, "$seconds")
    }

    override fun onFinish() {
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.isEnabled = true
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.let {
            val context = fragment.requireContext()
            val newSpan = SpannableString(context.getString(R.string.didnt_receive_otp))
            try {
                val clickableString = context.getString(R.string.didnt_receive_otp_send_again)
                // The search ignores case. If the phrase is not found, indexOf gives -1 and
                // setSpan throws. The catch absorbs this, so the text is shown without an
                // underline.
                val startingIndex = newSpan.indexOf(clickableString, 0, true)
                newSpan.setSpan(
                    UnderlineSpan(),
                    startingIndex,
                    (startingIndex + clickableString.length),
                    0
                )
            } catch (e: Exception) {
            }
            it.text = newSpan
        }
    }

}
