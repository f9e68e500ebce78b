/*
 * Connects the ChatListener callbacks to Firebase Realtime Database paths and Pusher channels.
 * Most methods build a database path from room, club, message or user ids and then either write a
 * value, read it once through a Task, or attach or detach a persistent listener. Attach and detach
 * happen in separate methods, so a caller must later pass the same listener instance to the method
 * that builds the same query. The only mutable state is the pusher field: onDisconnect creates it,
 * and dispatchEvent, onRemoveUser and onClose use it. A media message is written by a prepare
 * method, its status and upload data by the matching Sent method, and a resend goes through the
 * matching plain message method.
 */
package chat.events

import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import app.connection.ConnectionState

import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ReadOffsetChat
import gg.veldafen.realtime.firebaseDatabase.data.UserReaction
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo

import events.ChannelCallback
import events.ChannelEventAdapter
import events.PusherManager

import app.chat4.ChatCompleteLogger
import app.chat4.ChatRefCompleteListener
import app.chat4.DeleteChatNodeListener
import app.chat4.ReactionSentLogger
import app.chat4.RoomChatRepository
import app.chat4.SentReactionListener

/**
 * Implements ChatListener on top of Firebase Realtime Database and Pusher. Pusher stays null
 * until onDisconnect() runs, and every Pusher-based method does nothing while it is null.
 */
@Suppress("UNCHECKED_CAST")
class RealtimeDatabaseManager : ChatListener {

    /**
     * Null until onDisconnect creates it. Each reader copies it to a local val first, so the null
     * check still holds while the call runs.
     */
    @JvmField
    var pusher: PusherManager? = null

    /**
     * Holds the RoomChatRepository object itself, so all room-scoped path lookups and media sends
     * go through that shared repository.
     */
    @JvmField
    val roomReferences = RoomChatRepository

    /**
     * Records one user's reaction on a message and raises that message's reaction count. Does
     * nothing unless both roomId and clubId are given. The reaction record is written at
     * pushKey/userId and replaces whatever that user had there.
     */
    override fun onReaction(
        roomId: String?,
        clubId: String?,
        pushKey: String,
        userId: String,
        userReaction: UserReaction
    ) {
        if (roomId != null && clubId != null) {
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).child(userId)
                .setValue(userReaction, SentReactionListener(1))
            // ServerValue.increment is applied on the server, so reactions from several users at
            // once each add 1 and do not overwrite one another.
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").child(pushKey)
                .child("reactions").child(":turnip_heart:").setValue(ServerValue.increment(1L))
        }
    }

    /**
     * Resends a video message. Both pushKey and objectKey must be set: the !! checks run before
     * the roomId check, so a missing key throws NullPointerException even when roomId is null.
     */
    override fun onVideoMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        videoChatMessageData: VideoChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null) {
            roomReferences.sendMessageRef(roomId, clubId, pushKey, null)
            // The old upload entry under objectKey is deleted before sendVideoMessage writes the
            // new one, so the resend does not start from stale upload data.
            roomReferences.getRoomVideoChatRef(roomId, clubId).ref.child(objectKey).setValue(null)
            roomReferences.sendVideoMessage(roomId, clubId, roomChatMessage, videoChatMessageData)
        }
    }

    /**
     * Adds a persistent listener on the room's watch-party node. It keeps firing until
     * onFeedUpdate removes the same instance.
     */
    override fun onStateUpdate(roomId: String?, valueEventListener: ValueEventListener) {
        if (roomId != null) {
            roomReferences.getWatchPartyRef(roomId).addValueEventListener(valueEventListener)
        }
    }

    /**
     * Does nothing unless onDisconnect() has run.
     */
    override fun dispatchEvent(subscribe: Subscribe, eventListener: ChannelEventHandler) {
        val manager = pusher
        if (manager != null) {
            val channelId = subscribe.channelId
            // Each dispatchEvent call creates one callback and binds it to every event in the
            // list.
            val callback = PusherEventListener(eventListener, this)
            val channel = manager.pusher.subscribe(channelId)
            // every requested event is delivered through the same callback
            for (event in subscribe.eventList) {
                channel.bind(event.eventName, ChannelEventAdapter(callback))
            }
            // Channels are stored by channelId. Subscribing the same id again replaces the stored
            // channel object.
            manager.channels[channelId] = channel
        }
    }

    /**
     * Only polls whose state child equals "Created" reach the listener. getPollsRef accepts null
     * ids, and nothing happens when it returns null.
     */
    override fun onRoomCallback(
        roomId: String?,
        clubId: String?,
        pollsListener: ChildEventListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            pollsRef.orderByChild("state").equalTo("Created").addChildEventListener(pollsListener)
        }
    }

    /**
     * The path puts userId before profileId. The listener stays attached and fires on each change
     * of the count node.
     */
    override fun onHomeAction(
        profileId: String,
        userId: String,
        listener: ValueEventListener
    ) {
        FirebaseDatabase.getInstance().reference.child("notifications").child(userId).child(profileId)
            .child("count").addValueEventListener(listener)
    }

    /**
     * Detaches the listener from the plain polls reference. Nothing happens when getPollsRef
     * returns null.
     */
    override fun onRoomStatus(
        roomId: String?,
        clubId: String?,
        pollsListener: ChildEventListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            pollsRef.removeEventListener(pollsListener)
        }
    }

    /**
     * Detaches both member queries that onWarningReport attached. The limit and the listener
     * instance must be the ones passed there.
     */
    override fun onErrorReport(
        limit: Int,
        childEventListener: ChildEventListener,
        roomId: String?,
        userId: String
    ) {
        if (roomId != null) {
            Log.d("RealtimeDatabaseManager", "unsubscribeToAudioRoom: $roomId")
            // Firebase removes a listener only from a query with the same path and parameters it
            // was registered on. Both queries built in onWarningReport are therefore rebuilt
            // here with the same limit.
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members").limitToFirst(limit).removeEventListener(childEventListener)
            // This is the same equalTo(null, userId) query on the member entry keyed by userId
            // that onWarningReport uses.
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members")
                .equalTo(null, userId).removeEventListener(childEventListener)
        }
    }

    /**
     * Watches the room's totalUserCount. onStatusSync detaches from this same path.
     */
    override fun onStreamStatus(roomId: String?, memberCountListener: ValueEventListener) {
        if (roomId != null) {
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("totalUserCount")
                .addValueEventListener(memberCountListener)
        }
    }

    /**
     * Detaches a settings listener added by onRoomNotice. getSettingsRef takes clubId before
     * roomId, which is the opposite of the other repository lookups.
     */
    override fun onRoomState(
        roomId: String?,
        clubId: String?,
        childEventListener: ValueEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomSlowMode: $roomId $clubId")
            roomReferences.getSettingsRef(clubId, roomId).removeEventListener(childEventListener)
        }
    }

    /**
     * Watches one image upload entry at room-chat-data/images/clubId/roomId/objectKey, with clubId
     * before roomId. All three ids must be non-null. onRoomJoin attaches to the same path.
     */
    override fun onPublishRequest(
        roomId: String?,
        clubId: String?,
        objectKey: String?,
        valueEventListener: ValueEventListener
    ) {
        if (roomId != null && clubId != null && objectKey != null) {
            FirebaseDatabase.getInstance().reference.child("room-chat-data").child("images").child(clubId)
                .child(roomId).child(objectKey).addValueEventListener(valueEventListener)
        }
    }

    /**
     * getPollsRef accepts null ids, and nothing is attached when it returns null.
     */
    override fun onLoadUpdate(
        roomId: String?,
        clubId: String?,
        pollsListener: ChildEventListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            // Listens to the last 10 polls in key order. onPollUpdate must build the
            // same limitToLast(10) query to detach it.
            pollsRef.limitToLast(10).addChildEventListener(pollsListener)
        }
    }

    override fun onCompletionResult(
        roomId: String?,
        clubId: String?,
        pushKey: String,
        completionListener: OnCompleteListener<in DataSnapshot>
    ) {
        if (roomId != null && clubId != null) {
            // The cast only narrows the declared variance: a listener that accepts DataSnapshot or
            // any supertype of it can take the DataSnapshot that get() produces. The read is
            // one-shot and returns every user's reaction under pushKey.
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).get()
                .addOnCompleteListener(completionListener as OnCompleteListener<DataSnapshot>)
        }
    }

    override fun onRequestComplete(
        roomId: String?,
        clubId: String?,
        childEventListener: OnCompleteListener<in DataSnapshot>
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomChat: $roomId $clubId")
            // A one-shot read of the whole image chat node for the room. The listener gets it
            // once, not on later changes.
            roomReferences.getRoomImageChatRef(roomId, clubId).get().addOnCompleteListener(childEventListener as OnCompleteListener<DataSnapshot>)
        }
    }

    /**
     * Attaches a child listener to the room's file chat node. onRoomConfig detaches the same
     * instance.
     */
    override fun onRoomSettings(
        roomId: String?,
        clubId: String?,
        childEventListener: ChildEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomFileChatRef(roomId, clubId).addChildEventListener(childEventListener)
        }
    }

    override fun onMessageUpdate(roomId: String?, clubId: String?, pushKey: String, status: String?) {
        // Has no null checks of its own. Null roomId, clubId or status are passed straight to the
        // repository.
        roomReferences.sendMessageRef(roomId, clubId, pushKey, status)
    }

    /**
     * A one-shot read of a single user's reaction record for one message. It is the same
     * pushKey/userId node that onReaction writes.
     */
    override fun onImageUpload(
        roomId: String?,
        clubId: String?,
        pushKey: String,
        userId: String,
        completionListener: OnCompleteListener<in DataSnapshot>
    ) {
        if (roomId != null && clubId != null) {
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).child(userId).get()
                .addOnCompleteListener(completionListener as OnCompleteListener<DataSnapshot>)
        }
    }

    /**
     * Nothing is removed when getPollsRef returns null.
     */
    override fun onPollUpdate(
        roomId: String?,
        clubId: String?,
        pollsListener: ChildEventListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            // Must match the limitToLast(10) query used in onLoadUpdate, or the listener
            // stays attached.
            pollsRef.limitToLast(10).removeEventListener(pollsListener)
        }
    }

    /**
     * Reads once the per-room counter that prepareTextMessage raises by 1 for each text message.
     */
    override fun onSendPayload(roomId: String?, clubId: String?, onCompleteListener: OnCompleteListener<in DataSnapshot>) {
        if (roomId != null && clubId != null) {
            FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId).child(roomId)
                .child("counter").get().addOnCompleteListener(onCompleteListener as OnCompleteListener<DataSnapshot>)
        }
    }

    /**
     * Detaches a listener added by onStreamStatus on the same totalUserCount path.
     */
    override fun onStatusSync(roomId: String?, memberCountListener: ValueEventListener) {
        if (roomId != null) {
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("totalUserCount")
                .removeEventListener(memberCountListener)
        }
    }

    /**
     * Resends an image message the same way onVideoMessage does. It requires the same non-null
     * keys, checked before roomId.
     */
    override fun onImageMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        imageChatMessageData: ImageChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null) {
            roomReferences.sendMessageRef(roomId, clubId, pushKey, null)
            // The old image upload entry is cleared before sendImageMessage writes the new one.
            roomReferences.getRoomImageChatRef(roomId, clubId).ref.child(objectKey).setValue(null)
            roomReferences.sendImageMessage(roomId, clubId, roomChatMessage, imageChatMessageData)
        }
    }

    /**
     * Detaches a file chat listener added by onRoomSettings.
     */
    override fun onRoomConfig(
        roomId: String?,
        clubId: String?,
        childEventListener: ChildEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "unsubscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomFileChatRef(roomId, clubId).removeEventListener(childEventListener)
        }
    }

    /**
     * Signs in with a custom token. The outcome is only logged, so the caller gets no success or
     * failure signal.
     */
    override fun onTokenRefresh(firebaseToken: String) {
        FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken).addOnCompleteListener { Log.d("RealtimeDatabaseManager", "signIn: ${it.isSuccessful}") }
    }

    /**
     * Detaches from the plain message reference of the room chat. Nothing happens unless both ids
     * are non-null.
     */
    override fun onAuthResult(
        roomId: String?,
        clubId: String?,
        childEventListener: ChildEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "unSubscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message")
                .removeEventListener(childEventListener)
        }
    }

    /**
     * The snapshot's children come back ordered by their handRaised child. The read is one-shot
     * and has no null check, since roomId is non-nullable here.
     */
    override fun onDeepLink(roomId: String, listener: OnCompleteListener<in DataSnapshot>) {
        FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members")
            .orderByChild("handRaised").get().addOnCompleteListener(listener as OnCompleteListener<DataSnapshot>)
    }

    /**
     * Creates the PusherManager at most once. Later calls keep the existing instance and its
     * stored channels.
     */
    override fun onDisconnect() {
        if (pusher == null) {
            pusher = PusherManager()
        }
    }

    /**
     * The log line runs even when clubId is null, but nothing is written in that case. The offset
     * is stored at room-offset/userId/clubId/roomID.
     */
    override fun onReadOffset(
        userId: String,
        roomID: String,
        clubId: String?,
        readOffsetChat: ReadOffsetChat
    ) {
        Log.d("RealtimeDatabaseManager", "setReadOffsetForRoom: $userId $roomID $clubId : $readOffsetChat")
        if (clubId != null) {
            FirebaseDatabase.getInstance().reference.child("room-offset").child(userId).child(clubId)
                .child(roomID).setValue(readOffsetChat, ChatRefCompleteListener(1))
        }
    }

    override fun onDataUpdate(
        channelKey: String,
        clubKey: String,
        pushKey: String,
        childEventListener: OnCompleteListener<in DataSnapshot>
    ) {
        // Builds the message path directly from the keys, in the order clubKey then channelKey,
        // and reads the single message once.
        FirebaseDatabase.getInstance().reference.child("room-chat").child(clubKey).child(channelKey)
            .child("message").child(pushKey).get()
            .addOnCompleteListener(childEventListener as OnCompleteListener<DataSnapshot>)
    }

    /**
     * Detaches an image chat listener from the room's image chat node.
     */
    override fun onProfileUpdate(
        roomId: String?,
        clubId: String?,
        childEventListener: ChildEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "unsubscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomImageChatRef(roomId, clubId).removeEventListener(childEventListener)
        }
    }

    override fun onSubmit(
        pollId: String,
        clubId: String,
        roomID: String,
        userId: String,
        completeListener: OnCompleteListener<in DataSnapshot>
    ) {
        // Reads once the poll record stored for one user at
        // polls/user/userId/clubId/roomID/pollId.
        FirebaseDatabase.getInstance().reference.child("room-chat-data").child("polls").child("user")
            .child(userId).child(clubId).child(roomID).child(pollId).get()
            .addOnCompleteListener(completeListener as OnCompleteListener<DataSnapshot>)
    }

    /**
     * Attaches to the same images path as onPublishRequest, under the same all-non-null rule.
     */
    override fun onRoomJoin(
        roomId: String?,
        clubId: String?,
        objectKey: String?,
        valueEventListener: ValueEventListener
    ) {
        if (roomId != null && clubId != null && objectKey != null) {
            FirebaseDatabase.getInstance().reference.child("room-chat-data").child("images").child(clubId)
                .child(roomId).child(objectKey).addValueEventListener(valueEventListener)
        }
    }

    /**
     * Delegates to the repository and returns its key pair unchanged, which may be null.
     */
    override fun prepareVideoMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        videoChatMessageData: VideoChatMessageData
    ): Pair<String?, String?>? {
        return roomReferences.sendVideoMessage(roomId, clubId, roomChatMessage, videoChatMessageData)
    }

    /**
     * Undoes a reaction. It deletes the userReaction/:turnip_heart: child of the user's record,
     * not the whole record that onReaction wrote, and lowers the count by one. For example, a
     * count of 3 becomes 2.
     */
    override fun onMessageEdit(roomId: String?, clubId: String?, pushKey: String, userId: String) {
        if (roomId != null && clubId != null) {
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).child(userId)
                .child("userReaction").child(":turnip_heart:")
                .setValue(null, ReactionSentLogger(1))
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").child(pushKey)
                .child("reactions").child(":turnip_heart:").setValue(ServerValue.increment(-1L))
        }
    }

    /**
     * Detaches a watch-party listener added by onStateUpdate.
     */
    override fun onFeedUpdate(roomId: String?, valueEventListener: ValueEventListener) {
        if (roomId != null) {
            roomReferences.getWatchPartyRef(roomId).removeEventListener(valueEventListener)
        }
    }

    /**
     * Delegates the file message write to the repository and returns its key pair.
     */
    override fun prepareFileMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        fileChatMessageData: FileChatMessageData
    ): Pair<String?, String?>? {
        return roomReferences.sendFileMessage(roomId, clubId, roomChatMessage, fileChatMessageData)
    }

    /**
     * Resends a file message. It requires pushKey and objectKey to be set; the !! checks throw
     * before the roomId check is reached.
     */
    override fun onFileMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        fileChatMessageData: FileChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null) {
            roomReferences.sendMessageRef(roomId, clubId, pushKey, null)
            // The file upload entry is cleared before sendFileMessage writes it again.
            roomReferences.getRoomFileChatRef(roomId, clubId).ref.child(objectKey).setValue(null)
            roomReferences.sendFileMessage(roomId, clubId, roomChatMessage, fileChatMessageData)
        }
    }

    /**
     * Nothing is attached unless both ids are non-null.
     */
    override fun onRoomNotice(
        roomId: String?,
        clubId: String?,
        eventListener: ValueEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomSlowMode: $roomId $clubId")
            // Uses the value listener registered by this call. onRoomState has to
            // reach the same reference and listener instance to detach it.
            roomReferences.getSettingsRef(clubId, roomId).addValueEventListener(eventListener)
        }
    }

    /**
     * Watches one file upload entry at room-chat-data/files/clubId/roomId/objectKey.
     */
    override fun onSessionRequest(
        roomId: String?,
        clubId: String?,
        objectKey: String?,
        valueEventListener: ValueEventListener
    ) {
        if (roomId != null && clubId != null && objectKey != null) {
            FirebaseDatabase.getInstance().reference.child("room-chat-data").child("files").child(clubId)
                .child(roomId).child(objectKey).addValueEventListener(valueEventListener)
        }
    }

    /**
     * Nothing is attached unless both ids are non-null.
     */
    override fun onInviteResult(
        childEventListener: ChildEventListener,
        roomId: String?,
        clubId: String?
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomChat: $roomId $clubId")
            // Only the newest 500 messages by key are observed. Older ones are fetched in pages
            // through onEnvelopeSent.
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").limitToLast(500)
                .addChildEventListener(childEventListener)
        }
    }

    /**
     * Unsubscribes the channel through the Pusher client. Nothing happens while pusher is null.
     */
    override fun onRemoveUser(channelId: String) {
        val manager = pusher
        if (manager != null) {
            manager.pusher.unsubscribe(channelId)
        }
    }

    /**
     * Updates a file message after its upload. The status is always written, and the file data is
     * written only when the status equals MessageStatus.SUCCESS.value. Any other status leaves the
     * upload entry untouched. Both keys are checked with !! before the id check.
     */
    override fun onFileMessageSent(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        fileChatMessageData: FileChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null && clubId != null) {
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").child(pushKey)
                .child("status").setValue(roomChatMessage.status)
            // A sent upload's data (its URL) goes under objectKey, still pointing back at the message.
            if (roomChatMessage.status == MessageStatus.SUCCESS.value) {
                // The data is given the message's pushKey before it is stored, so the upload entry
                // can be traced back to its message.
                fileChatMessageData.pushKey = pushKey
                roomReferences.getRoomFileChatRef(roomId, clubId).ref.child(objectKey).setValue(fileChatMessageData)
            }
        }
    }

    /**
     * Does nothing while pusher is null or while the connection is in any state other than
     * DISCONNECTED.
     */
    override fun onClose() {
        val manager = pusher
        // only reconnect once the connection has dropped
        if (manager != null && manager.pusher.connection.state == ConnectionState.DISCONNECTED) {
            manager.registerStateListener()
        }
    }

    /**
     * Attaches one listener to two queries: the first limit members in key order, and the member
     * entry keyed by userId. This way the user's own entry is delivered even when it falls outside
     * the limit. For example, with limit 20 and the user at position 5, that entry matches both
     * queries.
     */
    override fun onWarningReport(
        limit: Int,
        childEventListener: ChildEventListener,
        roomId: String?,
        userId: String
    ) {
        if (roomId != null) {
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members").limitToFirst(limit).addChildEventListener(childEventListener)
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members")
                .equalTo(null, userId).addChildEventListener(childEventListener)
            Log.d("RealtimeDatabaseManager", "subscribeToAudioRoom: $roomId")
        }
    }

    override fun onLinkCreated(
        pollId: String,
        clubId: String,
        roomId: String,
        completionListener: OnCompleteListener<in DataSnapshot>
    ) {
        // getPollsRef takes roomId before clubId here. It reads one poll by its id once.
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            val task: Task<DataSnapshot>? = pollsRef.ref.child(pollId).get()
            task?.addOnCompleteListener(completionListener as OnCompleteListener<DataSnapshot>)
        }
    }

    /**
     * Replaces the whole playerInfo node with info, so no fields from the previous value are kept.
     */
    override fun onWatchPartyPlayer(roomID: String, info: WatchPartyPlayerInfo) {
        Log.d("RealtimeDatabaseManager", "updatePlayerInfo: $info")
        roomReferences.getWatchPartyRef(roomID).ref.child("playerInfo")
            .setValue(info, DeleteChatNodeListener(1))
    }

    /**
     * Delegates the image message write to the repository and returns its key pair.
     */
    override fun prepareImageMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        imageChatMessageData: ImageChatMessageData
    ): Pair<String?, String?>? {
        return roomReferences.sendImageMessage(roomId, clubId, roomChatMessage, imageChatMessageData)
    }

    /**
     * Writes a new text message and returns its pushKey and objectKey, or null when roomId is
     * null.
     */
    override fun prepareTextMessage(roomId: String?, clubId: String?, roomChatMessage: ChatMessage): Pair<String?, String?>? {
        return if (roomId != null) {
            val messageRef = roomReferences.getRoomChatRef(roomId, clubId).ref
            // push() creates a new unique key on the client, so the key is known before anything
            // reaches the server.
            val pushRef = messageRef.child("message").ref.push()
            // The key is set on the message before setValue, so the stored message contains its
            // own pushKey.
            roomChatMessage.pushKey = pushRef.key
            Log.d("RealtimeDatabaseManager", "sendMessage: $roomId $clubId $roomChatMessage")
            pushRef.setValue(roomChatMessage, ChatCompleteLogger(1))
            // clubId must be non-null here. If it is null, the !! throws after the message write
            // has already been started.
            FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId!!).child(roomId)
                .child("counter").setValue(ServerValue.increment(1L))
            // objectKey is returned exactly as the caller set it, since this method never assigns
            // it.
            Pair(roomChatMessage.pushKey, roomChatMessage.objectKey)
        } else {
            null
        }
    }

    /**
     * Updates an image message after its upload. The status is always written, and the image data
     * is stored under objectKey only on SUCCESS. Both keys are checked with !! first.
     */
    override fun onImageMessageSent(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        imageChatMessageData: ImageChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null && clubId != null) {
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").child(pushKey)
                .child("status").setValue(roomChatMessage.status)
            // A sent upload's data (its URL) goes under objectKey, still pointing back at the message.
            if (roomChatMessage.status == MessageStatus.SUCCESS.value) {
                // Links the stored image data back to its message through pushKey.
                imageChatMessageData.pushKey = pushKey
                roomReferences.getRoomImageChatRef(roomId, clubId).ref.child(objectKey).setValue(imageChatMessageData)
            }
        }
    }

    /**
     * Loads one page of older messages. For example, with keys k1 to k200 and pushKey k151, it
     * returns k101 to k150. The listener fires once and then detaches.
     */
    override fun onEnvelopeSent(
        channelKey: String,
        clubKey: String,
        pushKey: String?,
        completionListener: ValueEventListener
    ) {
        // up to 50 messages that come before the given key
        FirebaseDatabase.getInstance().reference.child("room-chat").child(clubKey).child(channelKey).ref
            .child("message").endBefore(null, pushKey).limitToLast(50)
            .addListenerForSingleValueEvent(completionListener)
    }

    /**
     * A one-shot read of one message. All three ids must be non-null, or nothing is read.
     */
    override fun onSubscriptionRequest(
        roomId: String?,
        clubId: String?,
        pushKey: String?,
        onCompleteListener: OnCompleteListener<in DataSnapshot>
    ) {
        if (roomId != null && clubId != null && pushKey != null) {
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").child(pushKey).get()
                .addOnCompleteListener(onCompleteListener as OnCompleteListener<DataSnapshot>)
        }
    }

    /**
     * Updates a video message after its upload. The status is always written, and the video data
     * is stored under objectKey only when the status is SUCCESS.
     */
    override fun onVideoMessageSent(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        videoChatMessageData: VideoChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null && clubId != null) {
            roomReferences.getRoomChatRef(roomId, clubId).ref.child("message").child(pushKey)
                .child("status").setValue(roomChatMessage.status)
            // A sent upload's data (its URL) goes under objectKey, still pointing back at the message.
            if (roomChatMessage.status == MessageStatus.SUCCESS.value) {
                // Links the stored video data back to its message through pushKey.
                videoChatMessageData.pushKey = pushKey
                roomReferences.getRoomVideoChatRef(roomId, clubId).ref.child(objectKey).setValue(videoChatMessageData)
            }
        }
    }

    /**
     * Turns raw Pusher channel and event names into StreamChannel and ChatEventType values and
     * forwards them, with the unparsed data string, to the handler.
     */
    class PusherEventListener(val eventHandler: ChannelEventHandler, val manager: RealtimeDatabaseManager) :
        ChannelCallback {

        override fun onEvent(channelName: String, eventName: String, data: String) {
            // Any channel name other than YOUTUBE's name maps to DEFAULT.
            val channelType = if (channelName == StreamChannel.YOUTUBE.channelName) {
                StreamChannel.YOUTUBE
            } else {
                StreamChannel.DEFAULT
            }
            // An event name that matches none of the five known names becomes DEFAULT, so unknown
            // events still reach the handler.
            val eventType = when (eventName) {
                ChatEventType.CHAT.eventName -> ChatEventType.CHAT
                ChatEventType.DONATION.eventName -> ChatEventType.DONATION
                ChatEventType.SUBSCRIPTION.eventName -> ChatEventType.SUBSCRIPTION
                ChatEventType.STATS.eventName -> ChatEventType.STATS
                ChatEventType.RECONNECT.eventName -> ChatEventType.RECONNECT
                else -> ChatEventType.DEFAULT
            }
            eventHandler.onChannelEvent(channelType, eventType, data)
        }
    }
}
