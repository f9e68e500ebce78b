/*
 * Carries geo details with onboarding features as the version response payload.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class OnboardingVersionResponseBody(
    val geo: GeoDetails,
    val features: OnboardingFeatures
)
