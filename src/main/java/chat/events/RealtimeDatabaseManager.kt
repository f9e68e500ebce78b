package chat.events

import android.util.Log

import androidx.renderscript.a_2

import chat.ChatCounterListener
import app.chat2.ChatSnapshotListener
import chat.ChatViewModel
import app.chat2.MessageReactionListener
import chat.OlderMessagesListener
import app.chat2.ReactionsLoadListener

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import app.connection.ConnectionState

import files.FileChatViewModel

import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ReadOffsetChat
import gg.veldafen.realtime.firebaseDatabase.data.UserReaction
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo

import images.ImageChatViewModel

import members.HandRaisedListener

import polls.PollsViewModel

import events.ChannelCallback
import events.ChannelEventAdapter
import events.PusherManager

import repository.MessageCompletionListener
import repository.PlayerInfoCompletionListener
import repository.ReactionRemovalCompletionListener
import repository.ReadOffsetCompletionListener
import app.chat4.RoomChatRepository
import repository.UserReactionCompletionListener

import room.RoomViewModel

/**
 * Implements RealtimeManager on top of Firebase Realtime Database and Pusher. Pusher stays null
 * until initPusher() runs, and every Pusher-based method does nothing while it is null.
 */
class RealtimeDatabaseManager : RealtimeManager {

    @JvmField
    var pusher: PusherManager? = null

    @JvmField
    val roomReferences = RoomChatRepository()

    override fun addReaction(
        roomId: String?,
        clubId: String?,
        pushKey: String,
        userId: String,
        userReaction: UserReaction
    ) {
        if (roomId != null && clubId != null) {
            // The per-user record and the shared heart counter are separate writes, not one
            // multi-path update. The counter uses ServerValue.increment so that concurrent
            // reactions from different clients add up on the server instead of overwriting each
            // other.
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).child(userId)
                .setValue(userReaction, UserReactionCompletionListener(1))
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").child(pushKey)
                .child("reactions").child(":turnip_heart:").setValue(ServerValue.increment(1L))
        }
    }

    override fun resendVideoMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        videoChatMessageData: VideoChatMessageData
    ) {
        // Both keys are asserted before the roomId check, so a message without a pushKey or
        // objectKey throws even when roomId is null.
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null) {
            // Order matters here: the message reference is reset with a null status and the old
            // video entry under objectKey is deleted before the message is sent again.
            roomReferences.sendMessageRef(roomId, clubId, pushKey, null)
            roomReferences.getRoomVideoChatRef(roomId, clubId).ref.child(objectKey).setValue(null)
            roomReferences.sendVideoMessage(roomId, clubId, roomChatMessage, videoChatMessageData)
        }
    }

    override fun subscribeToWatchParty(roomId: String?, valueEventListener: RoomViewModel.WatchPartyListener) {
        if (roomId != null) {
            roomReferences.getWatchPartyRef(roomId).addValueEventListener(valueEventListener)
        }
    }

    /**
     * Does nothing unless initPusher() has run.
     */
    override fun subscribe(subscribe: Subscribe, eventListener: ChannelEventHandler) {
        val manager = pusher
        if (manager != null) {
            val channelId = subscribe.channelId
            // One callback is shared by every event bound on this channel, so all of them reach
            // the same eventListener.
            val callback = PusherEventListener(eventListener, this)
            val channel = manager.pusher.subscribe(channelId)
            // every requested event is delivered through the same callback
            for (event in subscribe.eventList) {
                channel.bind(event.eventName, ChannelEventAdapter(callback))
            }
            // A later subscribe with the same channelId replaces the stored channel.
            manager.channels[channelId] = channel
        }
    }

    override fun subscribeToCreatedPolls(
        roomId: String?,
        clubId: String?,
        pollsListener: RoomViewModel.PollListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            // Only polls whose "state" child equals "Created" match. Child events fire as polls
            // enter or leave that filter, not only when they are created.
            pollsRef.orderByChild("state").equalTo("Created").addChildEventListener(pollsListener)
        }
    }

    override fun subscribeToNotificationCount(
        profileId: String,
        userId: String,
        listener: HomeActivity.NotificationCountListener
    ) {
        FirebaseDatabase.getInstance().reference.child("notifications").child(userId).child(profileId)
            .child("count").addValueEventListener(listener)
    }

    override fun unsubscribeFromPolls(
        roomId: String?,
        clubId: String?,
        pollsListener: RoomViewModel.PollListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            pollsRef.removeEventListener(pollsListener)
        }
    }

    override fun unsubscribeToAudioRoom(
        limit: Int,
        childEventListener: ChildEventListener,
        roomId: String?,
        userId: String
    ) {
        if (roomId != null) {
            Log.d("RealtimeDatabaseManager", "unsubscribeToAudioRoom: $roomId")
            // Firebase removes a listener only from a query with the same path and parameters it
            // was registered on. Both queries built in subscribeToAudioRoom are therefore rebuilt
            // here with the same limit.
            roomReferences.getRoomMembersRef(roomId).limitToFirst(limit).removeEventListener(childEventListener)
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members")
                .equalTo(null, userId).removeEventListener(childEventListener)
        }
    }

    override fun subscribeToMemberCount(roomId: String?, memberCountListener: RoomViewModel.MemberCountListener) {
        if (roomId != null) {
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("totalUserCount")
                .addValueEventListener(memberCountListener)
        }
    }

    override fun unsubscribeFromSlowMode(
        roomId: String?,
        clubId: String?,
        childEventListener: RoomViewModel.SlowModeListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomSlowMode: $roomId $clubId")
            roomReferences.getRoomSlowModeRef(roomId, clubId).removeEventListener(childEventListener)
        }
    }

    override fun subscribeToImageData(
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

    override fun subscribeToRecentPolls(
        roomId: String?,
        clubId: String?,
        pollsListener: PollsViewModel.RecentPollsListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            // Listens to the last 10 polls in key order. unsubscribeFromRecentPolls must build the
            // same limitToLast(10) query to detach it.
            pollsRef.limitToLast(10).addChildEventListener(pollsListener)
        }
    }

    override fun getReactions(
        roomId: String?,
        clubId: String?,
        pushKey: String,
        completionListener: ReactionsLoadListener
    ) {
        if (roomId != null && clubId != null) {
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).get()
                .addOnCompleteListener(completionListener)
        }
    }

    override fun getImageChat(
        roomId: String?,
        clubId: String?,
        childEventListener: OnCompleteListener<DataSnapshot>
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomImageChatRef(roomId, clubId).get().addOnCompleteListener(childEventListener)
        }
    }

    override fun subscribeToFileChat(
        roomId: String?,
        clubId: String?,
        childEventListener: FileChatViewModel.FileMessageListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomFileChatRef(roomId, clubId).addChildEventListener(childEventListener)
        }
    }

    override fun publishMessageReference(roomId: String?, clubId: String?, pushKey: String, status: String?) {
        roomReferences.sendMessageRef(roomId, clubId, pushKey, status)
    }

    override fun getUserReaction(
        roomId: String?,
        clubId: String?,
        pushKey: String,
        userId: String,
        completionListener: MessageReactionListener
    ) {
        if (roomId != null && clubId != null) {
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).child(userId).get()
                .addOnCompleteListener(completionListener)
        }
    }

    override fun unsubscribeFromRecentPolls(
        roomId: String?,
        clubId: String?,
        pollsListener: PollsViewModel.RecentPollsListener
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            // Must match the limitToLast(10) query used in subscribeToRecentPolls, or the listener
            // stays attached.
            pollsRef.limitToLast(10).removeEventListener(pollsListener)
        }
    }

    override fun getChatCounter(roomId: String?, clubId: String?, onCompleteListener: ChatCounterListener) {
        if (roomId != null && clubId != null) {
            FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId).child(roomId)
                .child("counter").get().addOnCompleteListener(onCompleteListener)
        }
    }

    override fun unsubscribeFromMemberCount(roomId: String?, memberCountListener: RoomViewModel.MemberCountListener) {
        if (roomId != null) {
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("totalUserCount")
                .removeEventListener(memberCountListener)
        }
    }

    override fun resendImageMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        imageChatMessageData: ImageChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null) {
            roomReferences.sendMessageRef(roomId, clubId, pushKey, null)
            roomReferences.getRoomImageChatRef(roomId, clubId).ref.child(objectKey).setValue(null)
            roomReferences.sendImageMessage(roomId, clubId, roomChatMessage, imageChatMessageData)
        }
    }

    override fun unsubscribeFromFileChat(
        roomId: String?,
        clubId: String?,
        childEventListener: FileChatViewModel.FileMessageListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "unsubscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomFileChatRef(roomId, clubId).removeEventListener(childEventListener)
        }
    }

    override fun signIn(firebaseToken: String) {
        // Sign-in is asynchronous: this returns before authentication completes.
        FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken).addOnCompleteListener(a_2())
    }

    override fun unsubscribeFromRoomChat(
        roomId: String?,
        clubId: String?,
        childEventListener: ChatViewModel.MessageEventListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "unSubscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message")
                .removeEventListener(childEventListener)
        }
    }

    override fun getRaisedHands(roomId: String, listener: HandRaisedListener) {
        FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members")
            .orderByChild("handRaised").ref.get().addOnCompleteListener(listener)
    }

    override fun initPusher() {
        // Idempotent: an existing PusherManager and its channels are kept.
        if (pusher == null) {
            pusher = PusherManager()
        }
    }

    override fun setReadOffsetForRoom(
        userId: String,
        roomID: String,
        clubId: String?,
        readOffsetChat: ReadOffsetChat
    ) {
        Log.d("RealtimeDatabaseManager", "setReadOffsetForRoom: $userId $roomID $clubId : $readOffsetChat")
        // Nothing is written when clubId is null. Otherwise the offset at
        // room-offset/userId/clubId/roomID is overwritten.
        if (clubId != null) {
            FirebaseDatabase.getInstance().reference.child("room-offset").child(userId).child(clubId)
                .child(roomID).setValue(readOffsetChat, ReadOffsetCompletionListener(1))
        }
    }

    override fun getMessage(
        channelKey: String,
        clubKey: String,
        pushKey: String,
        childEventListener: ChatSnapshotListener
    ) {
        FirebaseDatabase.getInstance().reference.child("room-chat").child(clubKey).child(channelKey)
            .child("message").child(pushKey).get()
            .addOnCompleteListener(childEventListener)
    }

    override fun unsubscribeFromImageChat(
        roomId: String?,
        clubId: String?,
        childEventListener: ImageChatViewModel.ImageMessageListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "unsubscribeToRoomChat: $roomId $clubId")
            roomReferences.getRoomImageChatRef(roomId, clubId).removeEventListener(childEventListener)
        }
    }

    override fun getUserPollAnswer(
        pollId: String,
        clubId: String,
        roomID: String,
        userId: String,
        completeListener: OnCompleteListener<DataSnapshot>
    ) {
        FirebaseDatabase.getInstance().reference.child("room-chat-data").child("polls").child("user")
            .child(userId).child(clubId).child(roomID).child(pollId).get()
            .addOnCompleteListener(completeListener)
    }

    override fun observeImageData(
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

    override fun sendVideoMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        videoChatMessageData: VideoChatMessageData
    ): Pair<String?, String?>? {
        return roomReferences.sendVideoMessage(roomId, clubId, roomChatMessage, videoChatMessageData)
    }

    override fun removeReaction(roomId: String?, clubId: String?, pushKey: String, userId: String) {
        if (roomId != null && clubId != null) {
            roomReferences.getRoomReactionRef(roomId, clubId).ref.child(pushKey).child(userId)
                .child("userReaction").child(":turnip_heart:")
                .setValue(null, ReactionRemovalCompletionListener(1))
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").child(pushKey)
                .child("reactions").child(":turnip_heart:").setValue(ServerValue.increment(-1L))
        }
    }

    override fun unsubscribeFromWatchParty(roomId: String?, valueEventListener: RoomViewModel.WatchPartyListener) {
        if (roomId != null) {
            roomReferences.getWatchPartyRef(roomId).removeEventListener(valueEventListener)
        }
    }

    override fun sendFileMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        fileChatMessageData: FileChatMessageData
    ): Pair<String?, String?>? {
        return roomReferences.sendFileMessage(roomId, clubId, roomChatMessage, fileChatMessageData)
    }

    override fun resendFileMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        fileChatMessageData: FileChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null) {
            roomReferences.sendMessageRef(roomId, clubId, pushKey, null)
            roomReferences.getRoomFileChatRef(roomId, clubId).ref.child(objectKey).setValue(null)
            roomReferences.sendFileMessage(roomId, clubId, roomChatMessage, fileChatMessageData)
        }
    }

    override fun subscribeToSlowMode(
        roomId: String?,
        clubId: String?,
        eventListener: RoomViewModel.SlowModeListener
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomSlowMode: $roomId $clubId")
            // Uses the value listener registered by this call. unsubscribeFromSlowMode has to
            // reach the same reference and listener instance to detach it.
            roomReferences.getRoomSlowModeRef(clubId, roomId).addValueEventListener(eventListener)
        }
    }

    override fun subscribeToFileData(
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

    override fun subscribeToRoomChat(
        childEventListener: ChatViewModel.MessageEventListener,
        roomId: String?,
        clubId: String?
    ) {
        if (roomId != null && clubId != null) {
            Log.d("RealtimeDatabaseManager", "subscribeToRoomChat: $roomId $clubId")
            // Only the newest 500 messages by key are observed. Older ones are fetched in pages
            // through loadMessagesBefore.
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").limitToLast(500)
                .addChildEventListener(childEventListener)
        }
    }

    override fun unsubscribe(channelId: String) {
        val manager = pusher
        if (manager != null) {
            // The channel is unsubscribed from Pusher but not removed from manager.channels.
            manager.pusher.unsubscribe(channelId)
        }
    }

    override fun updateFileMessageStatus(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        fileChatMessageData: FileChatMessageData
    ) {
        // Throws if pushKey or objectKey is null, even when the room ids are null.
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null && clubId != null) {
            // Writes only the status child; the rest of the stored message is untouched.
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").child(pushKey)
                .child("status").setValue(roomChatMessage.status)
        }
    }

    override fun reconnect() {
        val manager = pusher
        // only reconnect once the connection has dropped
        if (manager != null && manager.pusher.connection.state == ConnectionState.DISCONNECTED) {
            manager.connect()
        }
    }

    override fun subscribeToAudioRoom(
        limit: Int,
        childEventListener: ChildEventListener,
        roomId: String?,
        userId: String
    ) {
        if (roomId != null) {
            // The same listener is attached to two queries: the first `limit` members by key, and
            // the member whose key equals userId with no priority. The current user's entry
            // therefore arrives even when it falls outside the first `limit`. When it is inside,
            // the listener sees it through both queries.
            roomReferences.getRoomMembersRef(roomId).limitToFirst(limit).addChildEventListener(childEventListener)
            FirebaseDatabase.getInstance().reference.child("channels").child(roomId).child("members")
                .equalTo(null, userId).addChildEventListener(childEventListener)
            Log.d("RealtimeDatabaseManager", "subscribeToAudioRoom: $roomId")
        }
    }

    override fun getPoll(
        pollId: String,
        clubId: String,
        roomId: String,
        completionListener: OnCompleteListener<DataSnapshot>
    ) {
        val pollsRef = roomReferences.getPollsRef(roomId, clubId)
        if (pollsRef != null) {
            val task: Task<DataSnapshot>? = pollsRef.ref.child(pollId).get()
            // Nothing is requested when getPollsRef returns null for these ids.
            task?.addOnCompleteListener(completionListener)
        }
    }

    override fun updatePlayerInfo(roomID: String, info: WatchPartyPlayerInfo) {
        Log.d("RealtimeDatabaseManager", "updatePlayerInfo: $info")
        // Overwrites the whole playerInfo node with info.
        roomReferences.getWatchPartyRef(roomID).ref.child("playerInfo")
            .setValue(info, PlayerInfoCompletionListener(1))
    }

    override fun sendImageMessage(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        imageChatMessageData: ImageChatMessageData
    ): Pair<String?, String?>? {
        return roomReferences.sendImageMessage(roomId, clubId, roomChatMessage, imageChatMessageData)
    }

    override fun sendMessage(roomId: String?, clubId: String?, roomChatMessage: ChatMessage): Pair<String?, String?>? {
        return if (roomId != null) {
            val messageRef = roomReferences.getRoomChatToObserve(roomId, clubId).ref
            // push() creates the key on the client before anything is written. Storing it on the
            // message first means the saved copy carries its own pushKey.
            val pushRef = messageRef.child("message").ref.push()
            roomChatMessage.pushKey = pushRef.key
            Log.d("RealtimeDatabaseManager", "sendMessage: $roomId $clubId $roomChatMessage")
            // The message write and the counter increment are independent writes; the counter is
            // bumped on the server with ServerValue.increment.
            pushRef.setValue(roomChatMessage, MessageCompletionListener(1))
            // clubId must be non-null here; it is asserted only after the message write has been
            // issued.
            FirebaseDatabase.getInstance().reference.child("room-chat-meta").child(clubId!!).child(roomId)
                .child("counter").setValue(ServerValue.increment(1L))
            // Returns (pushKey, objectKey) of the sent message, or null when roomId is null and
            // nothing was written.
            Pair(roomChatMessage.pushKey, roomChatMessage.objectKey)
        } else {
            null
        }
    }

    override fun updateImageMessageStatus(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        imageChatMessageData: ImageChatMessageData
    ) {
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null && clubId != null) {
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").child(pushKey)
                .child("status").setValue(roomChatMessage.status)
        }
    }

    override fun loadMessagesBefore(
        channelKey: String,
        clubKey: String,
        pushKey: String?,
        completionListener: OlderMessagesListener
    ) {
        // up to 50 messages that come before the given key
        FirebaseDatabase.getInstance().reference.child("room-chat").child(clubKey).child(channelKey).ref
            .child("message").endBefore(null, pushKey).limitToLast(50)
            .addValueEventListener(completionListener)
    }

    override fun getChatMessage(
        roomId: String?,
        clubId: String?,
        pushKey: String?,
        onCompleteListener: OnCompleteListener<DataSnapshot>
    ) {
        if (roomId != null && clubId != null && pushKey != null) {
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").child(pushKey).get()
                .addOnCompleteListener(onCompleteListener)
        }
    }

    override fun updateVideoMessageStatus(
        roomId: String?,
        clubId: String?,
        roomChatMessage: ChatMessage,
        videoChatMessageData: VideoChatMessageData
    ) {
        // Throws if pushKey or objectKey is null, even when the room ids are null.
        val pushKey = roomChatMessage.pushKey!!
        val objectKey = roomChatMessage.objectKey!!
        if (roomId != null && clubId != null) {
            // Writes only the status child; the rest of the stored message is untouched.
            roomReferences.getRoomChatToObserve(roomId, clubId).ref.child("message").child(pushKey)
                .child("status").setValue(roomChatMessage.status)
        }
    }

    /**
     * Translates raw Pusher callbacks into the enums ChannelEventHandler expects, passing data
     * through unchanged.
     */
    class PusherEventListener(val eventHandler: ChannelEventHandler, val manager: RealtimeDatabaseManager) :
        ChannelCallback {

        override fun onEvent(channelName: String, eventName: String, data: String) {
            // Any channel name other than the YOUTUBE one is reported as DEFAULT.
            val channelType = if (channelName == StreamChannel.YOUTUBE.channelName) {
                StreamChannel.YOUTUBE
            } else {
                StreamChannel.DEFAULT
            }
            // Unrecognised event names map to DEFAULT rather than being dropped, so the handler
            // receives every event.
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
