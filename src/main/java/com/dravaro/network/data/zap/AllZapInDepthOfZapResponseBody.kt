/*
 * Middle wrapper that holds an AllZapInDepthOfZapResponseParentBody under zaps.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AllZapInDepthOfZapResponseBody(
    val zaps: AllZapInDepthOfZapResponseParentBody
)
