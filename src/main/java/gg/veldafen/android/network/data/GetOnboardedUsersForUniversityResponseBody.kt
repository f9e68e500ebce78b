/*
 * Holds the onboarded profiles together with a profile text and an institute text.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class GetOnboardedUsersForUniversityResponseBody(
    val profiles: List<OnboardedUserProfiles>,
    val profileText: String,
    val instituteText: String
)
