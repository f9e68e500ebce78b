/*
 * Maps room chat messages to RecyclerView row kinds. The enum gives each kind a fixed integer view
 * type, and from turns an integer back into its kind. ChatViewTypeMapper chooses the kind from
 * three things: the message type, whether the signed-in user sent it, and whether it replies to
 * another message. It can return either the enum or its integer.
 */
package gg.veldafen.chat.ui.viewholder

import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType

/** The row kinds of the room chat list; value is the RecyclerView view type. */
enum class ChatViewType(val value: Int) {
    /**
     * The values 0 to 13 are the view types the adapter gets; from finds a kind by matching value,
     * so each value must stay unique.
     */
    VIEW_TYPE_USER_MESSAGE_ME(0),
    VIEW_TYPE_USER_MESSAGE_OTHER(1),
    VIEW_TYPE_USER_MESSAGE_OTHER_WITH_REPLY(2),
    VIEW_TYPE_FILE_MESSAGE_ME(3),
    VIEW_TYPE_FILE_MESSAGE_OTHER(4),
    VIEW_TYPE_FILE_MESSAGE_OTHER_WITH_REPLY(5),
    VIEW_TYPE_FILE_MESSAGE_IMAGE_ME(6),
    VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER(7),
    VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY(8),
    VIEW_TYPE_FILE_MESSAGE_VIDEO_ME(9),
    VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER(10),
    VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER_WITH_REPLY(11),
    VIEW_TYPE_POLL_SUMMARY(12),
    VIEW_TYPE_UNKNOWN(13);

    companion object {
        /**
         * from is a linear search: from(8) gives VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY,
         * and an unmatched value such as 42 falls back to VIEW_TYPE_UNKNOWN.
         */
        @JvmStatic
        fun from(value: Int): ChatViewType = values().firstOrNull { it.value == value } ?: VIEW_TYPE_UNKNOWN
    }
}

/**
 * Picks the row kind of a message from its type, whether the signed-in user sent it (user_id in
 * Prefs) and whether it replies to another message.
 */
object ChatViewTypeMapper {
    @JvmStatic
    fun getViewType(message: RoomChatMessage): Int = getChatViewType(message).value

    @JvmStatic
    fun getChatViewType(message: RoomChatMessage): ChatViewType {
        // The sender is compared with the user_id stored in Prefs.
        val mine = message.senderId == Prefs.getString("user_id", "")
        val reply = !message.replyToMessageId.isNullOrEmpty()
        // Own messages ignore the reply state, since there is no "me with reply" kind. For
        // example, an IMAGE from someone else with a non-empty replyToMessageId gives kind 8, and
        // the same message sent by the user gives kind 6.
        fun pick(me: ChatViewType, other: ChatViewType, otherWithReply: ChatViewType) =
            if (mine) me else if (reply) otherWithReply else other
        return when (message.type) {
            ChatMessageType.CHAT.value -> pick(ChatViewType.VIEW_TYPE_USER_MESSAGE_ME,
                ChatViewType.VIEW_TYPE_USER_MESSAGE_OTHER, ChatViewType.VIEW_TYPE_USER_MESSAGE_OTHER_WITH_REPLY)
            ChatMessageType.FILE.value -> pick(ChatViewType.VIEW_TYPE_FILE_MESSAGE_ME,
                ChatViewType.VIEW_TYPE_FILE_MESSAGE_OTHER, ChatViewType.VIEW_TYPE_FILE_MESSAGE_OTHER_WITH_REPLY)
            ChatMessageType.IMAGE.value -> pick(ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_ME,
                ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER, ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY)
            ChatMessageType.VIDEO.value -> pick(ChatViewType.VIEW_TYPE_FILE_MESSAGE_VIDEO_ME,
                ChatViewType.VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER, ChatViewType.VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER_WITH_REPLY)
            // A poll summary has one kind whoever sent it, and any message type not listed becomes
            // VIEW_TYPE_UNKNOWN.
            ChatMessageType.POLL_SUMMARY.value -> ChatViewType.VIEW_TYPE_POLL_SUMMARY
            else -> ChatViewType.VIEW_TYPE_UNKNOWN
        }
    }
}
