/*
 * Envelope that carries the OTP verification body in its single data field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class VerifyOtpResponse (
    val data: VerifyOtpResponseBody
)
