/*
 * Wraps the onboarding result body under a single data field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class OnboardUserResponse(
    val data: OnboardUserResponseBody
)
