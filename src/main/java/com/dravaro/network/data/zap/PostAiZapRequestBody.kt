/*
 * Nests a PostAiZapRequest under a single data field, one level deeper.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class PostAiZapRequestBody(
    val data: PostAiZapRequest
)
