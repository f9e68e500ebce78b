/*
 * Carries the list of Profile entries returned as recommendations.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class RecommendedProfileListResponse(
    val profileList: List<Profile>
)
