/*
 * Holds up to three nullable upload URLs plus a mutable integer requestId.
 */
package com.dravaro.network.data.roomChat

import androidx.annotation.Keep

@Keep
data class UploadUrlData (
    val uploadUrl : String?,
    val uploadUrlThumbnail : String?,
    val uploadUrlThumbnailHighRes : String?,
    var requestId : Int
)
