/*
 * Holds the chain ID to send, with untyped metadata that defaults to null when omitted.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class RecommendLessRequest(
    val chainId: String,
    val metaData: Any? = null
)
