/*
 * Builds and shows a modal dialog that explains an OTP failure. showError creates a new untitled
 * Dialog with a transparent window and picks its message and image from the error code. The
 * call-to-action notifies the optional listener and then dismisses the dialog, which is the only
 * way it closes.
 */
package ui.onboarding.contactsync

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.chat.ThrottledClickListener
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.OTPErrorResponseCode

class OtpErrorDialog(val context: Context) {

    interface Listener {
        fun onConfirm()
    }

    fun showError(phoneNumber: String, otpErrorResponseCode: OTPErrorResponseCode, listener: Listener?) {
        val dialog = Dialog(context)
        // Must run before setContentView, or Android throws when the feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The back button and touches outside do not dismiss it, so only the call-to-action can
        // close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.otp_error_state_dialog_fragment)

        // These casts throw if an id is missing from the layout or names a different view type.
        val otpErrorText = dialog.findViewById<View>(R.id.otp_error_text) as TextView
        val otpErrorImage = dialog.findViewById<View>(R.id.otp_error_image) as ImageView

        // The phone number fills the format argument for the sending-trouble text, and any
        // unlisted code falls back to that same message.
        val otpErrorTextValue = when(otpErrorResponseCode) {
            OTPErrorResponseCode.OTP_NOT_GENERATED -> context.getString(R.string.otp_trouble_sending_sms, phoneNumber)
            OTPErrorResponseCode.OTP_VERIFICATION_LIMIT_REACHED -> context.getString(R.string.otp_maxium_attempt_reached)
            OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED -> context.getString(R.string.otp_maximum_request_reached)
            else -> context.getString(R.string.otp_trouble_sending_sms, phoneNumber)
        }

        // Mirrors the text mapping above, so a new code should be added to both when blocks to
        // keep text and image matched.
        val otpErrorResId = when(otpErrorResponseCode) {
            OTPErrorResponseCode.OTP_NOT_GENERATED -> R.drawable.otp_trouble_sending_sms_background_image
            OTPErrorResponseCode.OTP_VERIFICATION_LIMIT_REACHED -> R.drawable.otp_maximum_attemp_reached_background_image
            OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED -> R.drawable.otp_maximum_request_reached_background_image
            else -> R.drawable.otp_trouble_sending_sms_background_image
        }

        otpErrorImage.setImageResource(otpErrorResId)
        otpErrorText.setText(otpErrorTextValue)

        val cta = dialog.findViewById<View>(R.id.otp_error_cta) as TextView
        cta.setOnClickListener(object: ThrottledClickListener() {
            override fun onDebouncedClick() {
                // The listener runs before dismiss, and a null listener only closes the dialog.
                listener?.onConfirm()
                dialog.dismiss()
            }

        })

        dialog.show()
    }

}
