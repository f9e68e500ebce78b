/*
 * Carries a single onBoardingVersion value, held as a string.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class OnboardingFeatures(
    val onBoardingVersion: String
)
