/*
 * Wraps the returned ZapDetails under a single data property.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class PostNewZapResponse(
    val data: ZapDetails
)
