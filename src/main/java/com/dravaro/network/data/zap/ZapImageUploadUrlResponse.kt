/*
 * Wraps optional UploadUrlData, so callers must handle a null data field.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapImageUploadUrlResponse(
    val data: UploadUrlData?
)
