/*
 * Wraps the onboarded-users body under a single non-null data field.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class GetOnboardedUsersForUniversityResponse(
    val data: GetOnboardedUsersForUniversityResponseBody
)
