/*
 * Pairs two FeedChainItem lists, rootZapChain and subChains, in one value.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AllZapBackListResponseBody(
    val rootZapChain: List<FeedChainItem>,
    val subChains: List<FeedChainItem>
)
