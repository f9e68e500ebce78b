/*
 * Holds one chat message record, kept whole under code shrinking by @Keep; defaults let most
 * fields be left out, with type falling back to "chat".
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class ChatMessage(
    var pushKey: String?,
    val message: String, val sender: String,
    val serverTimestamp: Long,
    val clientTimestamp: Long,
    val profilePic: String,
    val deleted:Boolean = false,
    val senderId: String = "",
    val type : String = ChatMessageType.CHAT.value,
    var objectKey : String? = null,
    var status : String? = null,
    var objectProperties: ObjectProperties? = null,
    val role: String = "",
    val reactions: HashMap<String, Int>? = null,
    val replyToMessageId: String? = null
    )
