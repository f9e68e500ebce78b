/*
 * Has the same fields as ClubBannerUploadUrlRequest, but is keyed by roomId instead of clubId.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class RoomBannerUploadUrlRequest(
    val mimeType: String,
    val size: Long,
    val reason: String,
    val roomId: String,
)
