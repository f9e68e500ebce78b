/*
 * Wraps a PostZapBackRequestBody under a single data property.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class PostZapBackRequest(
    val data: PostZapBackRequestBody
)
