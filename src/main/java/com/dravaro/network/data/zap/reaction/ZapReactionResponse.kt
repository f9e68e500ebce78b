/*
 * Response envelope carrying ZapDetails under a data field.
 */
package com.dravaro.network.data.zap.reaction

import androidx.annotation.Keep
import com.dravaro.network.data.zap.ZapDetails

@Keep
data class ZapReactionResponse(
    val data: ZapDetails,
)
