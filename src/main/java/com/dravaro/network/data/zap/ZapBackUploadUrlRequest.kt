/*
 * Bundles a file's MIME type, byte size, reason and club id, all required.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapBackUploadUrlRequest(
    val mimeType: String,
    val size: Long,
    val reason: String,
    val clubId: String,
)
