/*
 * Wraps the OTP generation result, which sits under its data field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class GenerateOtpResponse(
    val data: GenerateOtpResponseBody
)
