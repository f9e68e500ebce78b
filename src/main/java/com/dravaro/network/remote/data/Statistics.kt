/*
 * Four optional counters, each null by default, so any can be left out.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class Statistics(
    val commentCount: Int? = null,
    val subscriberCount: Int? = null,
    val videoCount: Int? = null,
    val viewCount: Int? = null
)
