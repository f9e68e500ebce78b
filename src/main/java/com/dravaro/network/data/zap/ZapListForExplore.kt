/*
 * Pairs an integer id with a ZapListForHomeBody payload, both required.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapListForExplore(
    val id: Int,
    val data: ZapListForHomeBody
)
