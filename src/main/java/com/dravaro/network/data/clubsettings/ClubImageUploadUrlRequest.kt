/*
 * Carries the MIME type, size and reason for a club image upload-address request, together with
 * the id of the club it belongs to.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class ClubImageUploadUrlRequest(
    val mimeType: String,
    val size: Long,
    val reason: String,
    val clubId: String,
)
