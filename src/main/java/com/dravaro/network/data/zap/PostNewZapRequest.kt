/*
 * Nests a PostNewZapRequestBody under a single data field.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class PostNewZapRequest(
    val data: PostNewZapRequestBody
)
