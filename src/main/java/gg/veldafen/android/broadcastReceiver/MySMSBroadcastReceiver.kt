package gg.veldafen.android.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS that SmsRetriever matched for this app and hands the OTP in it (its first run
 * of 4 to 6 digits) to the listener; a retriever timeout is passed on as such.
 */
class MySMSBroadcastReceiver : BroadcastReceiver() {
    interface SmsCodeListener {
        fun onCodeReceived(code: String?)

        fun onTimeout()
    }

    var listener: SmsCodeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = intent.extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
                listener?.onCodeReceived(Regex("\\d{4,6}").find(message)?.value)
            }
            CommonStatusCodes.TIMEOUT -> listener?.onTimeout()
        }
    }
}
