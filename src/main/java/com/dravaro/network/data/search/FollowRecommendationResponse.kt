/*
 * Wraps a list of recommended profiles with counters; count may be null.
 */
package com.dravaro.network.data.search

import androidx.annotation.Keep

@Keep
data class FollowRecommendationResponse(
    val selected: Int,
    val expanded: Int,
    val profiles: List<FollowRecommendationProfile>,
    val count: Int?
)
