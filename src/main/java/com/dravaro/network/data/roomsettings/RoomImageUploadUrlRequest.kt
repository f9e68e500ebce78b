/*
 * Describes a room image to upload by MIME type, size, reason and room id.
 */
package com.dravaro.network.data.roomsettings

import androidx.annotation.Keep

@Keep
data class RoomImageUploadUrlRequest(
    val mimeType: String,
    val size: Long,
    val reason: String,
    val roomId: String
)
