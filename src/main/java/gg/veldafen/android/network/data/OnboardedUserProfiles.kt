/*
 * Holds one onboarded profile's thumbnail URL as a non-null string.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class OnboardedUserProfiles(
    val thumbnailUrl: String
)
