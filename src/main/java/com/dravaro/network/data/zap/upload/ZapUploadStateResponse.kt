/*
 * Wraps ZapDetails in a single field named data, which cannot be null.
 */
package com.dravaro.network.data.zap.upload

import androidx.annotation.Keep

import com.dravaro.network.data.zap.ZapDetails

@Keep
data class ZapUploadStateResponse(
    val data: ZapDetails
)
