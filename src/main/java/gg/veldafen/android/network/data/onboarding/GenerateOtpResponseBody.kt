/*
 * Reports whether an OTP was generated, the seconds remaining and an error string.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class GenerateOtpResponseBody(
    val generated: Boolean,
    val secondsRemaining: Int,
    val error: String
)
