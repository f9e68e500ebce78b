/*
 * User record for onboarding, holding feature flags, first name, email-verified and onboarded
 * flags, and both _id and id.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep
import gg.veldafen.streamer.ui.elveRel.gameSelect.FeatureFlags

@Keep
data class OnboardingUser(
    val featureFlags: FeatureFlags,
    val firstName: String,
    val emailVerified: Boolean,
    val _id: String,
    val onboarded: Boolean,
    val id: String
)
