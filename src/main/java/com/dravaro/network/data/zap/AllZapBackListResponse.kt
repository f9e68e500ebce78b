/*
 * Outer wrapper that places an AllZapBackListResponseBody under one data property.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AllZapBackListResponse(
    val `data`: AllZapBackListResponseBody
)
