/*
 * Reports whether the OTP was resent, with message, error text and secondsRemaining.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class ResendOtpResponseBody(
    val sent: Boolean,
    val message: String,
    val secondsRemaining: Int,
    val error: String
)
