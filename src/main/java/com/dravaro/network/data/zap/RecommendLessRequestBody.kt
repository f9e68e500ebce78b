/*
 * Wraps a RecommendLessRequest so it is nested under a single data field.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class RecommendLessRequestBody(
    val data: RecommendLessRequest
)
