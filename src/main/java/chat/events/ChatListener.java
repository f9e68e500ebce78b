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

    void onSubscriptionRequest(String str, String str2, String str3, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onTokenRefresh(@NotNull String str);

    void onRoomConfig(String str, String str2, @NotNull ChildEventListener fileChildEventListener);

    void onFeedUpdate(String str, @NotNull ValueEventListener watchPartyListener);

    void onEnvelopeSent(@NotNull String str, @NotNull String str2, String str3, @NotNull ValueEventListener chatSnapshotListener);

    void onClose();

    void onVideoMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    void onReadOffset(@NotNull String str, @NotNull String str2, String str3, @NotNull ReadOffsetChat readOffsetChat);

    void onRoomState(String str, String str2, @NotNull ValueEventListener pollListener);

    void onMessageEdit(String str, String str2, @NotNull String str3, @NotNull String str4);

    void onPollUpdate(String str, String str2, @NotNull ChildEventListener pollChildEventListener);

    void onWatchPartyPlayer(@NotNull String str, @NotNull WatchPartyPlayerInfo watchPartyPlayerInfo);

    void onAuthResult(String str, String str2, @NotNull ChildEventListener shareTargetListener);

    /**
     * The listener comes first here, unlike onAuthResult, which takes the same listener type last.
     */
    void onInviteResult(@NotNull ChildEventListener shareTargetListener, String str, String str2);

    void onRoomNotice(String str, String str2, @NotNull ValueEventListener pollListener);

    void onRequestComplete(String str, String str2, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onCompletionResult(String str, String str2, @NotNull String str3, @NotNull OnCompleteListener<? super DataSnapshot> reactionsLoadListener);

    void onHomeAction(@NotNull String str, @NotNull String str2, @NotNull ValueEventListener homeCallback);

    void onLoadUpdate(String str, String str2, @NotNull ChildEventListener pollChildEventListener);

    void onSubmit(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull String str4, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onReaction(String str, String str2, @NotNull String str3, @NotNull String str4, @NotNull UserReaction userReaction);

    void onFileMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    void onFileMessageSent(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    /**
     * The prepare* methods return a pair of strings, while the matching on*Message and
     * on*MessageSent methods return nothing.
     */
    Pair<String, String> prepareImageMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull ImageChatMessageData imageChatMessageData);

    void onImageMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull ImageChatMessageData imageChatMessageData);

    void onMessageUpdate(String str, String str2, @NotNull String str3, String str4);

    void onImageMessageSent(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull ImageChatMessageData imageChatMessageData);

    void onDataUpdate(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull OnCompleteListener<? super DataSnapshot> messageUpdateListener);

    /**
     * onRoomJoin, onPublishRequest and onSessionRequest share one shape: three unmarked strings,
     * then a non-null ValueEventListener.
     */
    void onRoomJoin(String str, String str2, String str3, @NotNull ValueEventListener publishRequest);

    void onRemoveUser(@NotNull String str);

    void onErrorReport(int i, @NotNull ChildEventListener errorCode, String str, @NotNull String str2);

    void onStreamStatus(String str, @NotNull ValueEventListener memberCountListener);

    void onVideoMessageSent(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    void onDeepLink(@NotNull String str, @NotNull OnCompleteListener<? super DataSnapshot> multiTaskCompleteListener);

    void onImageUpload(String str, String str2, @NotNull String str3, @NotNull String str4, @NotNull OnCompleteListener<? super DataSnapshot> messageReactionListener);

    void onPublishRequest(String str, String str2, String str3, @NotNull ValueEventListener publishRequest);

    Pair<String, String> prepareVideoMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    Pair<String, String> prepareFileMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    void onWarningReport(int i, @NotNull ChildEventListener errorCode, String str, @NotNull String str2);

    void onProfileUpdate(String str, String str2, @NotNull ChildEventListener profileListener);

    void onRoomSettings(String str, String str2, @NotNull ChildEventListener fileChildEventListener);

    void onRoomCallback(String str, String str2, @NotNull ChildEventListener memberListener);

    /**
     * This takes a completion listener for the room's message counter, not the ReadOffsetChat
     * passed to onReadOffset.
     */
    void onSendPayload(String str, String str2, @NotNull OnCompleteListener<? super DataSnapshot> readOffsetUpdater);

    void onRoomStatus(String str, String str2, @NotNull ChildEventListener memberListener);

    /**
     * onClose and onDisconnect are the only callbacks that take no arguments.
     */
    void onDisconnect();

    /**
     * onFeedUpdate and onStateUpdate take one string and the watch-party ValueEventListener;
     * onStreamStatus and onStatusSync take the same with the member-count listener.
     */
    void onStateUpdate(String str, @NotNull ValueEventListener watchPartyListener);

    void onSessionRequest(String str, String str2, String str3, @NotNull ValueEventListener publishRequest);

    Pair<String, String> prepareTextMessage(String str, String str2, @NotNull ChatMessage chatMessage);

    void onLinkCreated(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull OnCompleteListener<? super DataSnapshot> onCompleteListener);

    void onStatusSync(String str, @NotNull ValueEventListener memberCountListener);

    /**
     * The handler receives a StreamChannel, a ChatEventType and a string, all marked non-null.
     */
    void dispatchEvent(@NotNull Subscribe chatEvent, @NotNull ChannelEventHandler channelEventHandler);
}
