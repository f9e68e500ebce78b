/*
 * Holds three optional upload URLs plus a requestId that can be reassigned.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class UploadUrlData(
    val uploadUrl: String?,
    val uploadUrlThumbnail: String?,
    val uploadUrlThumbnailHighRes: String?,
    var requestId:Int
)
