/*
 * Wraps the resend OTP result under a single data field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class ResendOtpResponse(
    val data: ResendOtpResponseBody
)
