/*
 * Pairs an id with a count, which default to an empty string and zero.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapBackCountDetails(
    var _id: String = "",
    var briraRioCount: Int = 0,
)
