/*
 * Carries country code, number and the OTP, typed as an Int, for verification.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class VerifyOtpRequest(
    val countryCode: String,
    val number: String,
    val otp: Int
)
