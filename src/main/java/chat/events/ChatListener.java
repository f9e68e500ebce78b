/*
 * Declares callbacks for chat room traffic over Firebase Realtime Database. Many take a room id
 * and a club id plus a Firebase ChildEventListener, a ValueEventListener or an OnCompleteListener
 * for DataSnapshot tasks, or a message object from the realtime data classes. The four prepare
 * methods return a Pair of strings, and every other method returns nothing. dispatchEvent joins
 * this interface to ChannelEventHandler. The interface itself requires no call order;
 * implementations decide it.
 */
package chat.events;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;

import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage;
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData;
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData;
import gg.veldafen.realtime.firebaseDatabase.data.ReadOffsetChat;
import gg.veldafen.realtime.firebaseDatabase.data.UserReaction;
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData;
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface ChatListener {

    void onSubscriptionRequest(String roomId, String clubId, String pushKey, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onTokenRefresh(@NotNull String firebaseToken);

    void onRoomConfig(String roomId, String clubId, @NotNull ChildEventListener fileChildEventListener);

    void onFeedUpdate(String roomId, @NotNull ValueEventListener watchPartyListener);

    void onEnvelopeSent(@NotNull String channelKey, @NotNull String clubKey, String pushKey, @NotNull ValueEventListener chatSnapshotListener);

    void onClose();

    /**
     * onVideoMessage and onVideoMessageSent share this exact parameter list, as do the file and
     * image pairs, so only the method name tells an implementation which step it handles.
     */
    void onVideoMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    void onReadOffset(@NotNull String userId, @NotNull String roomID, String clubId, @NotNull ReadOffsetChat readOffsetChat);

    void onRoomState(String roomId, String clubId, @NotNull ValueEventListener pollListener);

    void onMessageEdit(String roomId, String clubId, @NotNull String pushKey, @NotNull String userId);

    void onPollUpdate(String roomId, String clubId, @NotNull ChildEventListener pollChildEventListener);

    void onWatchPartyPlayer(@NotNull String roomID, @NotNull WatchPartyPlayerInfo watchPartyPlayerInfo);

    void onAuthResult(String roomId, String clubId, @NotNull ChildEventListener shareTargetListener);

    /**
     * Same parameter types as onAuthResult but with the listener first; the compiler rejects a
     * misplaced listener but not swapped roomId and clubId strings.
     */
    void onInviteResult(@NotNull ChildEventListener shareTargetListener, String roomId, String clubId);

    void onRoomNotice(String roomId, String clubId, @NotNull ValueEventListener pollListener);

    void onRequestComplete(String roomId, String clubId, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onCompletionResult(String roomId, String clubId, @NotNull String pushKey, @NotNull OnCompleteListener<? super DataSnapshot> reactionsLoadListener);

    void onHomeAction(@NotNull String profileId, @NotNull String userId, @NotNull ValueEventListener homeCallback);

    void onLoadUpdate(String roomId, String clubId, @NotNull ChildEventListener pollChildEventListener);

    /**
     * pollId comes before clubId and roomID, the reverse of the room-first order used elsewhere,
     * and all five are plain strings, so positional mix-ups compile silently; onLinkCreated keeps
     * the same order without userId.
     */
    void onSubmit(@NotNull String pollId, @NotNull String clubId, @NotNull String roomID, @NotNull String userId, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onReaction(String roomId, String clubId, @NotNull String pushKey, @NotNull String userId, @NotNull UserReaction userReaction);

    void onFileMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    void onFileMessageSent(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    /**
     * The returned Pair is unannotated, so no nullness is declared for it or for its two strings.
     */
    Pair<String, String> prepareImageMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull ImageChatMessageData imageChatMessageData);

    void onImageMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull ImageChatMessageData imageChatMessageData);

    void onMessageUpdate(String roomId, String clubId, @NotNull String pushKey, String status);

    void onImageMessageSent(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull ImageChatMessageData imageChatMessageData);

    void onDataUpdate(@NotNull String channelKey, @NotNull String clubKey, @NotNull String pushKey, @NotNull OnCompleteListener<? super DataSnapshot> messageUpdateListener);

    /**
     * onRoomJoin, onPublishRequest and onSessionRequest share one shape: three unmarked strings,
     * then a non-null ValueEventListener.
     */
    void onRoomJoin(String roomId, String clubId, String objectKey, @NotNull ValueEventListener publishRequest);

    void onRemoveUser(@NotNull String channelId);

    /**
     * onErrorReport and onWarningReport have identical signatures; the int limit declares no
     * range, and the parameter named errorCode is a ChildEventListener, not a number.
     */
    void onErrorReport(int limit, @NotNull ChildEventListener errorCode, String roomId, @NotNull String userId);

    void onStreamStatus(String roomId, @NotNull ValueEventListener memberCountListener);

    void onVideoMessageSent(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    void onDeepLink(@NotNull String roomId, @NotNull OnCompleteListener<? super DataSnapshot> multiTaskCompleteListener);

    void onImageUpload(String roomId, String clubId, @NotNull String pushKey, @NotNull String userId, @NotNull OnCompleteListener<? super DataSnapshot> messageReactionListener);

    void onPublishRequest(String roomId, String clubId, String objectKey, @NotNull ValueEventListener publishRequest);

    Pair<String, String> prepareVideoMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    Pair<String, String> prepareFileMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    void onWarningReport(int limit, @NotNull ChildEventListener errorCode, String roomId, @NotNull String userId);

    void onProfileUpdate(String roomId, String clubId, @NotNull ChildEventListener profileListener);

    void onRoomSettings(String roomId, String clubId, @NotNull ChildEventListener fileChildEventListener);

    void onRoomCallback(String roomId, String clubId, @NotNull ChildEventListener memberListener);

    /**
     * This takes a completion listener for the room's message counter, not the ReadOffsetChat
     * passed to onReadOffset.
     */
    void onSendPayload(String roomId, String clubId, @NotNull OnCompleteListener<? super DataSnapshot> readOffsetUpdater);

    void onRoomStatus(String roomId, String clubId, @NotNull ChildEventListener memberListener);

    /**
     * Like onClose, this takes no arguments; nothing in the interface distinguishes the two calls.
     */
    void onDisconnect();

    /**
     * onFeedUpdate and onStateUpdate take one string and the watch-party ValueEventListener;
     * onStreamStatus and onStatusSync take the same with the member-count listener.
     */
    void onStateUpdate(String roomId, @NotNull ValueEventListener watchPartyListener);

    void onSessionRequest(String roomId, String clubId, String objectKey, @NotNull ValueEventListener publishRequest);

    /**
     * The only prepare method without a typed payload object; it gets the ChatMessage alone.
     */
    Pair<String, String> prepareTextMessage(String roomId, String clubId, @NotNull ChatMessage chatMessage);

    void onLinkCreated(@NotNull String pollId, @NotNull String clubId, @NotNull String roomId, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onStatusSync(String roomId, @NotNull ValueEventListener memberCountListener);

    /**
     * The only method taking a Subscribe event and a ChannelEventHandler, which receives a
     * StreamChannel, a ChatEventType and a string payload per call.
     */
    void dispatchEvent(@NotNull Subscribe chatEvent, @NotNull ChannelEventHandler channelEventHandler);
}
