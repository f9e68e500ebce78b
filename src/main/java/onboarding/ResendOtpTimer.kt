/*
 * Counts down 30 seconds in 1-second ticks for the resend-OTP label of an EnterOtpFragment. Each
 * tick disables the label and shows the remaining seconds, and the finish re-enables it with the
 * send-again phrase underlined; if the fragment has no view, nothing changes.
 */
package onboarding

import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.appcompat.widget.AppCompatTextView
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment

class ResendOtpTimer(val fragment: EnterOtpFragment) : CountDownTimer(30000, 1000)  {
    override fun onFinish() {
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.isEnabled = true
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.apply {
            val string =
                    SpannableString(fragment.requireContext().getString(R.string.didnt_receive_otp))
            try {
                 val mySpannable = fragment.requireContext().getString(R.string.didnt_receive_otp_send_again)
                // The search ignores case; if the phrase is absent, indexOf returns -1, setSpan
                // throws, and the empty catch leaves the text without an underline.
                val startIndex = string.indexOf(mySpannable, 0, true)
                string.setSpan(
                        UnderlineSpan(),
                        startIndex,
                        mySpannable.length + startIndex,
                        0
                )
            } catch (e: Exception) {
            }
            text = string
        }
    }

    override fun onTick(millis: Long) {
        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.isEnabled = false
       // Whole seconds left, kept under 60; with 29500 ms remaining, the label shows 29.
       val seconds = (millis / 1000) % 60

        fragment.view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.text =
                fragment.requireContext().getString(R.string.didnt_receive_otp_timer, seconds.toString())
    }
}
