/*
 * Holds the onboarded flag and an access token, both non-null.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class OnboardUserResponseBody(
    val onboarded: Boolean,
    val accessToken: String
)
