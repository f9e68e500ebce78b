/*
 * Request envelope that nests a ZapReactionRequest under a data field.
 */
package com.dravaro.network.data.zap.reaction

import androidx.annotation.Keep

@Keep
data class PostZapReactionRequest(
    val data: ZapReactionRequest,
)
