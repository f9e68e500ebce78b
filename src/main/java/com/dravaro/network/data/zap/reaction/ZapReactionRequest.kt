/*
 * Request body naming a reaction by id and URL, nested inside PostZapReactionRequest.
 */
package com.dravaro.network.data.zap.reaction

import androidx.annotation.Keep

@Keep
data class ZapReactionRequest(
    val reactionId: String,
    val reactionUrl: String,
)
