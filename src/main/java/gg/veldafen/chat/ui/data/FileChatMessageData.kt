/*
 * Describes a file chat message with defaults for every field; only pushKey and download are
 * mutable, and download defaults to null.
 */
package gg.veldafen.chat.ui.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FileChatMessageData(
    val fileName: String? = "",
    val fileSize: String = "",
    val mimeType: String = "",
    val fileUrl: String? = "",
    val thumbnailUrl: String? = "",
    val deleted: Boolean = false,
    val senderId: String = "",
    val serverTimestamp: Long = 0L,
    var pushKey: String? = "",
    var download: Download? = null
) : Serializable
