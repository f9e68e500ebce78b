/*
 * Verification result with the user and the issued tokens; only error is declared nullable.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class VerifyOtpResponseBody(
    val error: String?,
    val verified: Boolean,
    val user: OnboardingUser,
    val newUser: Boolean,
    val accessToken: String,
    val firebaseToken: String
)
