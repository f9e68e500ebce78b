/*
 * Holds one zap and its parents; both may be null, so callers must check.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AllZapInDepthOfZapResponseParentBody(
    val zap: ZapDetails?,
    val parents: List<ZapDetails>?
)
