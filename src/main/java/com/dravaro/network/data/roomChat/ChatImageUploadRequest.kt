/*
 * Groups an image's MIME type, byte size, reason, room id and club id.
 */
package com.dravaro.network.data.roomChat

import androidx.annotation.Keep

@Keep
class ChatImageUploadRequest (
    val mimeType : String,
    val size : Long,
    val reason : String,
    val roomId : String,
    val clubId : String
)
