/*
 * Describes a file shared in chat; every field has a default, so the class can be built with no
 * arguments.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class FileChatMessageData (
    val fileName: String? = "",
    val fileSize: String = "",
    val mimeType: String = "",
    val fileUrl: String? = "",
    val thumbnailUrl: String? = "",
    val deleted:Boolean = false,
    val senderId: String = "",
    val serverTimestamp: Long = 0,
    var pushKey: String? = ""
)
