/*
 * Wraps the onboarding version payload under a single data field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class OnboardingVersionResponse(
    val data: OnboardingVersionResponseBody
)
