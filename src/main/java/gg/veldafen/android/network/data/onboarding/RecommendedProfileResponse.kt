/*
 * Lists recommended profiles alongside selected and expanded integers; count is nullable, so it
 * may be absent.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class RecommendedProfileResponse(
    val selected: Int,
    val expanded: Int,
    val profiles: List<RecommendedProfileResponseBody>,
    val count: Int?
)
