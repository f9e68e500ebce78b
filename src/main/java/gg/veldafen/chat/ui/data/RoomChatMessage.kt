/*
 * Holds one chat message's text, sender details, timestamps, reactions and an optional nested
 * reply, as a mostly mutable data class that Java serialization can write out.
 */
package gg.veldafen.chat.ui.data

import androidx.annotation.Keep
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import java.io.Serializable

@Keep
data class RoomChatMessage(
    var message: String = "",
    var sender: String = "",
    val serverTimestamp: Long = 0,
    val clientTimestamp: Long = 0,
    val profilePic: String = "",
    var pushKey: String = "",
    val deleted: Boolean = false,
    val senderId: String = "",
    val type: String? = null,
    var objectKey: String? = null,
    var roomId: String? = null,
    var clubId: String? = null,
    var status: String? = null,
    var objectProperties: ObjectProperties? = null,
    var download: Download? = null,
    val role: String = "",
    var isPreviousMine: Boolean = false,
    val reactions: HashMap<String, Int>? = null,
    var userReaction: HashMap<String, UserReactionValue>? = null,
    var replyToMessageId: String? = null,
    var replyToMessage: RoomChatMessage? = null,
    var highlightMessage: Boolean = false,
) : Serializable
