/*
 * Carries a club banner's MIME type, size as a Long, reason and club id.
 */
package com.dravaro.network.data.editClub

import androidx.annotation.Keep

@Keep
data class ClubBannerUploadUrlRequest(
    val mimeType: String,
    val size: Long,
    val reason: String,
    val clubId: String,
)
