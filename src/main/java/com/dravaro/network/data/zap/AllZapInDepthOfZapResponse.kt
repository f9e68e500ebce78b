/*
 * Outermost of three nested wrappers whose innermost level holds ZapDetails.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AllZapInDepthOfZapResponse(
    val `data`: AllZapInDepthOfZapResponseBody
)
