/*
 * Pairs one follow flag and one recommended flag with a whole list of club ids.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class AllSelectedProfilesFollowRequest(
    val follow: Boolean,
    val clubIds: List<String>,
    val recommended: Boolean
)
