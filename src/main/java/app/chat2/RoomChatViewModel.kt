package app.chat2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.dravaro.service.ChatFileUploadService
import com.dravaro.ui.room.chat.RoomChatFragment
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.pixplicity.easyprefs.library.Prefs
import database.StreamerDatabaseClient
import app.room.data.ChatMessages
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.data.UserReactionValue
import gg.veldafen.realtime.firebaseDatabase.data.UserReaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * State of one room's chat: the loaded messages, the reply target and the input state. Message
 * changes from the realtime tree reach the screen through chatListener.
 */
class RoomChatViewModel(application: Application) : AndroidViewModel(application) {

    val appContext: Context get() = getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val messages = ArrayList<RoomChatMessage>()
    val chatMessages = MutableLiveData<List<RoomChatMessage>>()
    val reactionsLiveData = MutableLiveData<Pair<String, List<UserReactionValue>>>()
    val messageReactions: MutableLiveData<Pair<String, List<UserReactionValue>>> get() = reactionsLiveData
    var chatListener: RoomChatFragment.RoomChatListener? = null

    var roomId: String? = null
    var clubId: String? = null
    var roleNames: Map<String, String>? = null

    var replyToMessage: RoomChatMessage? = null
    var chatInputState: RoomChatFragment.InputState? = null
    var canSendMessage = true
    /** Same text may not be sent again within this many milliseconds. */
    var messageTimeout = 0
    /** Milliseconds between two messages while slow mode is on. */
    var slowModeDuration = 0L
    var lastSentMessage: RoomChatMessage? = null
    /** Push keys of messages that arrived while the chat was not looked at. */
    val unseenMessages = ArrayList<String>()
    /** Key under which this user's reactions are stored. */
    val reactionKey: String get() = Prefs.getString("user_id", "")

    /** Listens to room-chat/{clubId}/{roomId}/message: new, edited and removed messages. */
    val childListener = object : ChildEventListener {
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            val message = snapshot.toMessage() ?: return
            val index = messages.indexOfLast { it.pushKey == message.pushKey }
            if (index > -1) {
                messages[index] = message
                chatListener?.onMessageEdited(message)
            } else {
                messages.add(message)
                unseenMessages.add(message.pushKey)
                chatListener?.onMessageLongPressed(message)
            }
            // Every message the tree holds, the user's own included, gets a local copy.
            saveLocalCopy(message)
            loadReplyTarget(message)
            loadUserReaction(message)
            chatMessages.value = messages
        }

        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            val message = snapshot.toMessage() ?: return
            val index = messages.indexOfLast { it.pushKey == message.pushKey }
            if (index > -1) messages[index] = message
            loadReplyTarget(message)
            loadUserReaction(message)
            chatListener?.onMessageEdited(message)
            chatMessages.value = messages
        }

        override fun onChildRemoved(snapshot: DataSnapshot) {
            val message = snapshot.toMessage() ?: return
            messages.removeAll { it.pushKey == message.pushKey }
            chatListener?.onReplyRequested(message)
            chatMessages.value = messages
        }

        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}

        override fun onCancelled(error: DatabaseError) {}
    }

    private fun DataSnapshot.toMessage(): RoomChatMessage? =
        getValue(RoomChatMessage::class.java)?.also { message ->
            key?.let { message.pushKey = it }
            message.roomId = message.roomId ?: roomId
            message.clubId = message.clubId ?: clubId
        }

    /** Fetches the message a reply points at; MessageUpdateListener hands it to the screen. */
    private fun loadReplyTarget(message: RoomChatMessage) {
        val replyTo = message.replyToMessageId ?: return
        val room = roomId ?: return
        val club = clubId ?: return
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onDataUpdate(room, club, replyTo, MessageUpdateListener(this, message))
    }

    /** Reads this user's reaction to the message, which decides whether a tap adds or removes the heart. */
    private fun loadUserReaction(message: RoomChatMessage) {
        if (message.pushKey.isEmpty()) return
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onImageUpload(roomId, clubId, message.pushKey, reactionKey, MessageReactionListener(this, message, 0))
    }

    /** Reads who reacted to the message; ReactionsLoadListener posts them to messageReactions. */
    fun loadReactions(message: RoomChatMessage) {
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onCompletionResult(roomId, clubId, message.pushKey, ReactionsLoadListener(this, message))
    }

    /** Keeps a copy of the message in chat_messages_table. */
    private fun saveLocalCopy(message: RoomChatMessage) {
        val database = StreamerDatabaseClient.streamerDatabase ?: return
        scope.launch {
            database.getMemberDao().insertMessage(
                ChatMessages(
                    roomId = message.roomId,
                    message = message.message,
                    timeStamp = message.clientTimestamp,
                    profilePic = message.profilePic,
                    userName = message.sender,
                    pushKey = message.pushKey,
                    deleted = message.deleted,
                )
            )
        }
    }

    /**
     * Shows a message this user just sent before the tree echoes it back; the echo then replaces
     * it by push key.
     */
    fun sendChatMessage(
        roomId: String,
        clubId: String,
        chatMessage: RoomChatMessage,
        replyTargetMessage: RoomChatMessage?,
        messageType: String,
    ) {
        chatMessage.roomId = roomId
        chatMessage.clubId = clubId
        chatMessage.replyToMessage = replyTargetMessage
        val message = if (chatMessage.type == messageType) chatMessage else chatMessage.copy(type = messageType)
        lastSentMessage = message
        if (messages.none { it.pushKey.isNotEmpty() && it.pushKey == message.pushKey }) {
            messages.add(message)
            chatListener?.onMessageLongPressed(message)
        }
    }

    fun addLocalMessage(roomId: String, clubId: String, chatMessage: RoomChatMessage, replyTargetMessage: RoomChatMessage?, messageType: String) = sendChatMessage(roomId, clubId, chatMessage, replyTargetMessage, messageType)

    /** Hands a picked image, file or video to ChatFileUploadService. */
    fun uploadFile(
        roomId: String,
        clubId: String,
        fileUri: Uri,
        chatMessage: RoomChatMessage,
        pushKey: String,
        objectKey: String,
        localUri: String?,
        action: ChatFileUploadService.UploadAction,
    ) {
        val intent = Intent(appContext, ChatFileUploadService::class.java).apply {
            this.action = action.name
            putExtra("object_key", objectKey)
            putExtra("push_key", pushKey)
            putExtra("selected_image_uri", fileUri)
            putExtra("club_id", clubId)
            putExtra("room_id", roomId)
            putExtra("room_chat_message", chatMessage)
            putExtra("file_path", localUri)
        }
        appContext.startService(intent)
    }

    /** Adds this user's heart to a message. */
    fun addReaction(roomId: String?, clubId: String?, pushKey: String?) {
        val key = pushKey ?: return
        val userId = reactionKey
        val reaction = UserReaction(hashMapOf<String?, gg.veldafen.realtime.firebaseDatabase.data.UserReactionValue?>(
            ":turnip_heart:" to gg.veldafen.realtime.firebaseDatabase.data.UserReactionValue(
                ":turnip_heart:", Prefs.getString("primary_club_name", ""), Prefs.getString("primary_club_thumbnail", ""))
        ))
        ServiceRegistry.getService(ChatListener::class.java)?.onReaction(roomId, clubId, key, userId, reaction)
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
