/*
 * Carries the topic strings to set as the user's interests.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class SetUserInterestRequest(
    val topics: List<String>
)
