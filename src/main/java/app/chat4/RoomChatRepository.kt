/*
 * Builds Realtime Database references for room chats and writes messages, media data, status and
 * deletion flags. A media send pushes a data node under room-chat-data and a chat entry under
 * room-chat, links the two by key, and increments the room counter under room-chat-meta. The
 * writes are queued without waiting, and the completion listeners only log. A send returns pushKey
 * and objectKey, which sendMessageRef and deleteMessage later take to reach the same nodes.
 */
package app.chat4

import android.util.Log
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue

/**
 * Log tag shared by this object and by every completion listener in the package.
 */
internal const val TAG = "RealtimeDatabaseManager"

/**
 * Realtime Database references and writes for room chats.
 */
object RoomChatRepository {

    /**
     * Takes clubId before roomID, unlike the other room getters. This settings node sits beside
     * the counter that the sends increment.
     */
    fun getSettingsRef(
        clubId: String?,
        roomID: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId)
            .child(roomID).child("settings")

    /**
     * Only this getter and the write methods check for null ids. It returns null instead of a
     * reference, and its path is polls/club/clubId/roomID.
     */
    fun getPollsRef(
        roomID: String?,
        clubId: String?,
    ): DatabaseReference? {
        if (roomID == null || clubId == null) return null
        return FirebaseDatabase.getInstance().reference.child("room-chat-data")
            .child("polls")
            .child("club").child(clubId).child(roomID)
    }

    /**
     * Chat entries are stored under this node's message child, at
     * room-chat/clubId/roomID/message/pushKey.
     */
    fun getRoomChatRef(
        roomID: String?,
        clubId: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("room-chat").child(clubId)
            .child(roomID)

    /**
     * Builds a query on the channel's members, ordered by their score child from lowest to
     * highest.
     */
    fun getMembersByScoreQuery(channelId: String?) = FirebaseDatabase.getInstance().reference.child("channels").child(channelId)
        .child("members").orderByChild("score")

    /**
     * Parent of the file data nodes. sendFileMessage pushes one node per file, and deleteMessage
     * flags a node by its objectKey.
     */
    fun getRoomFileChatRef(
        roomID: String?,
        clubId: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("room-chat-data")
            .child("files")
            .child(clubId).child(roomID)

    fun getRoomImageChatRef(
        roomID: String?,
        clubId: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("room-chat-data")
            .child("images")
            .child(clubId).child(roomID)

    /**
     * Resolves to the same room-chat-data/images/clubId/roomID path as getRoomImageChatRef. Video
     * data and image data therefore share one parent and one key space.
     */
    fun getRoomVideoChatRef(
        roomID: String?,
        clubId: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("room-chat-data")
            .child("images")
            .child(clubId).child(roomID)

    fun getRoomReactionRef(
        roomID: String?,
        clubId: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("room-chat-data")
            .child("reaction")
            .child(clubId).child(roomID)

    fun getWatchPartyRef(
        channelId: String?,
    ): DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("channels").child(channelId)
            .child("watchParty")

    /**
     * Returns Pair(pushKey, objectKey), or returns null without writing when roomID is null.
     * clubId is not checked here. The method also sets both keys on the message it is given.
     */
    fun sendFileMessage(
        roomID: String?,
        clubId: String?,
        message: ChatMessage,
        fileChatMessageData: FileChatMessageData,
    ): Pair<String?, String?>? {
        if (roomID == null) return null
        // push() generates a unique key on the client, so objectKey is known at once, before the
        // write reaches the server.
        val messageDataRef: DatabaseReference = getRoomFileChatRef(roomID, clubId).ref.push()
        message.objectKey = messageDataRef.key
        Log.d(TAG, "sendMessage: $roomID $clubId $message")
        messageDataRef.setValue(fileChatMessageData, ChatCompleteLogger(0))
        // The chat entry is created after objectKey has been set, so the stored message already
        // carries objectKey. For example, message/pushKey points to files/objectKey.
        val messageRef: DatabaseReference = getRoomChatRef(roomID, clubId).ref.child("message").ref.push()
        message.pushKey = messageRef.key
        Log.d(TAG, "sendMessage: $roomID $clubId $message")
        messageRef.setValue(message, ChatSendCompleteListener(0))
        // Writes a back-link from the data node to its chat entry. The !! holds because objectKey
        // was just taken from push().
        getRoomFileChatRef(roomID, clubId).ref.child(message.objectKey!!).child("pushKey")
            .setValue(message.pushKey)
        // ServerValue.increment adds 1 atomically on the server, so concurrent sends are all
        // counted. Three sends raise the counter by 3.
        FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId)
            .child(roomID).child("counter").setValue(ServerValue.increment(1L))
        return Pair(message.pushKey, message.objectKey)
    }

    fun sendImageMessage(
        roomID: String?,
        clubId: String?,
        message: ChatMessage,
        imageChatMessageData: ImageChatMessageData,
    ): Pair<String?, String?>? {
        // Follows the same steps as sendFileMessage, but on the images path and with different
        // listeners.
        if (roomID == null) return null
        val messageDataRef: DatabaseReference = getRoomImageChatRef(roomID, clubId).ref.push()
        message.objectKey = messageDataRef.key
        Log.d(TAG, "sendMessage: $roomID $clubId $message")
        messageDataRef.setValue(imageChatMessageData, ChatRefCompleteListener(0))
        val messageRef: DatabaseReference = getRoomChatRef(roomID, clubId).ref.child("message").ref.push()
        message.pushKey = messageRef.key
        Log.d(TAG, "sendMessage: $roomID $clubId $message")
        messageRef.setValue(message, SentReactionListener(0))
        getRoomImageChatRef(roomID, clubId).ref.child(message.objectKey!!).child("pushKey")
            .setValue(message.pushKey)
        // An image counts in the room's message counter like a text, file or video does.
        FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId)
            .child(roomID).child("counter").setValue(ServerValue.increment(1L))
        return Pair(message.pushKey, message.objectKey)
    }

    fun sendVideoMessage(
        roomID: String?,
        clubId: String?,
        message: ChatMessage,
        videoChatMessageData: VideoChatMessageData,
    ): Pair<String?, String?>? {
        // Follows the same steps as sendFileMessage, with the data node placed through
        // getRoomVideoChatRef.
        if (roomID == null) return null
        val messageDataRef: DatabaseReference = getRoomVideoChatRef(roomID, clubId).ref.push()
        message.objectKey = messageDataRef.key
        Log.d(TAG, "sendVideoMessage: $roomID $clubId $message")
        messageDataRef.setValue(videoChatMessageData, ReactionSentLogger(0))
        val messageRef: DatabaseReference = getRoomChatRef(roomID, clubId).ref.child("message").ref.push()
        message.pushKey = messageRef.key
        Log.d(TAG, "sendChatMessage: $roomID $clubId $message")
        messageRef.setValue(message, ChatCompleteLogger(1))
        getRoomVideoChatRef(roomID, clubId).ref.child(message.objectKey!!).child("pushKey")
            .setValue(message.pushKey)
        FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId)
            .child(roomID).child("counter").setValue(ServerValue.increment(1L))
        return Pair(message.pushKey, message.objectKey)
    }

    /**
     * Writes status on the chat entry at pushKey; a null status clears it. Does nothing when roomID
     * or clubId is null.
     */
    fun sendMessageRef(
        roomID: String?,
        clubId: String?,
        pushKey: String,
        status: String?,
    ) {
        if (roomID == null || clubId == null) return
        getRoomChatRef(roomID, clubId).ref.child("message").child(pushKey).child("status").setValue(status)
    }

    /**
     * Marks a message as deleted by setting deleted = true. The nodes are kept in place. Nothing
     * is written when roomID or clubId is null.
     */
    fun deleteMessage(
        roomID: String?,
        clubId: String?,
        pushKey: String,
        objectKey: String?,
    ) {
        if (roomID == null || clubId == null) return
        val messageRef = getRoomChatRef(roomID, clubId).ref.child("message").child(pushKey)
            .child("deleted")
        messageRef.setValue(true, DeleteChatNodeListener(0))
        // The message kind is not passed in, so objectKey is flagged under both files and images.
        // Because getRoomVideoChatRef shares the images path, this also reaches video data. When
        // objectKey is null, only the chat entry is flagged.
        if (objectKey != null) {
            getRoomFileChatRef(roomID, clubId).ref.child(objectKey).child("deleted")
                .setValue(true)
            getRoomImageChatRef(roomID, clubId).ref.child(objectKey).child("deleted")
                .setValue(true)
        }
    }
}
