/*
 * Holds the number and country code that an OTP request is made for.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class OtpRequest(
    val number: String,
    val countryCode: String
)
