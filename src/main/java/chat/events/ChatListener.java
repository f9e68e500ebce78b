package chat.events;

import com.google.android.gms.tasks.OnCompleteListener;

import app.chat2.ShareTargetListener;

import gg.veldafen.android.ui.home.HomeActivity;
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage;
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData;
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData;
import gg.veldafen.realtime.firebaseDatabase.data.ReadOffsetChat;
import gg.veldafen.realtime.firebaseDatabase.data.UserReaction;
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData;
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo;

import app.room.details.PollListener;
import app.room.details.MemberCountListener;
import app.room.details.MemberListener;
import app.room.details.WatchPartyListener;

import kotlin.Pair;

import app.chat.files.FileChildEventListener;

import image.chat.ProfileListener;

import org.jetbrains.annotations.NotNull;

import pc.o_2;

import app.polls.PollChildEventListener;

import app.rooms.adapter.MultiTaskCompleteListener;

import app.chat2.ReactionsLoadListener;
import app.chat2.MessageReactionListener;
import app.chat2.MessageUpdateListener;
import app.chat2.ReadOffsetUpdater;
import app.chat2.ChatSnapshotListener;

import pc.a_2;
import pc.c_2;

public interface ChatListener {

    void onSubscriptionRequest(String str, String str2, String str3, @NotNull OnCompleteListener<c_2> onCompleteListener);

    void onTokenRefresh(@NotNull String str);

    void onRoomConfig(String str, String str2, @NotNull FileChildEventListener fileChildEventListener);

    void onFeedUpdate(String str, @NotNull WatchPartyListener watchPartyListener);

    void onEnvelopeSent(@NotNull String str, @NotNull String str2, String str3, @NotNull ChatSnapshotListener chatSnapshotListener);

    void onClose();

    void onVideoMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    void onReadOffset(@NotNull String str, @NotNull String str2, String str3, @NotNull ReadOffsetChat readOffsetChat);

    void onRoomState(String str, String str2, @NotNull PollListener pollListener);

    void onMessageEdit(String str, String str2, @NotNull String str3, @NotNull String str4);

    void onPollUpdate(String str, String str2, @NotNull PollChildEventListener pollChildEventListener);

    void onWatchPartyPlayer(@NotNull String str, @NotNull WatchPartyPlayerInfo watchPartyPlayerInfo);

    void onAuthResult(String str, String str2, @NotNull ShareTargetListener shareTargetListener);

    /**
     * The listener comes first here, unlike onAuthResult, which takes the same listener type last.
     */
    void onInviteResult(@NotNull ShareTargetListener shareTargetListener, String str, String str2);

    void onRoomNotice(String str, String str2, @NotNull PollListener pollListener);

    void onRequestComplete(String str, String str2, @NotNull OnCompleteListener<c_2> onCompleteListener);

    void onCompletionResult(String str, String str2, @NotNull String str3, @NotNull ReactionsLoadListener reactionsLoadListener);

    void onHomeAction(@NotNull String str, @NotNull String str2, @NotNull HomeActivity.HomeCallback homeCallback);

    void onLoadUpdate(String str, String str2, @NotNull PollChildEventListener pollChildEventListener);

    void onSubmit(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull String str4, @NotNull OnCompleteListener<c_2> onCompleteListener);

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

    void onDataUpdate(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull MessageUpdateListener messageUpdateListener);

    /**
     * onRoomJoin, onPublishRequest and onSessionRequest share one shape: three unmarked strings,
     * then a non-null o_2.
     */
    void onRoomJoin(String str, String str2, String str3, @NotNull o_2 publishRequest);

    void onRemoveUser(@NotNull String str);

    void onErrorReport(int i, @NotNull a_2 errorCode, String str, @NotNull String str2);

    void onStreamStatus(String str, @NotNull MemberCountListener memberCountListener);

    void onVideoMessageSent(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    void onDeepLink(@NotNull String str, @NotNull MultiTaskCompleteListener multiTaskCompleteListener);

    void onImageUpload(String str, String str2, @NotNull String str3, @NotNull String str4, @NotNull MessageReactionListener messageReactionListener);

    void onPublishRequest(String str, String str2, String str3, @NotNull o_2 publishRequest);

    Pair<String, String> prepareVideoMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull VideoChatMessageData videoChatMessageData);

    Pair<String, String> prepareFileMessage(String str, String str2, @NotNull ChatMessage chatMessage, @NotNull FileChatMessageData fileChatMessageData);

    void onWarningReport(int i, @NotNull a_2 errorCode, String str, @NotNull String str2);

    void onProfileUpdate(String str, String str2, @NotNull ProfileListener profileListener);

    void onRoomSettings(String str, String str2, @NotNull FileChildEventListener fileChildEventListener);

    void onRoomCallback(String str, String str2, @NotNull MemberListener memberListener);

    /**
     * This takes a ReadOffsetUpdater, a different type from the ReadOffsetChat passed to
     * onReadOffset.
     */
    void onSendPayload(String str, String str2, @NotNull ReadOffsetUpdater readOffsetUpdater);

    void onRoomStatus(String str, String str2, @NotNull MemberListener memberListener);

    /**
     * onClose and onDisconnect are the only callbacks that take no arguments.
     */
    void onDisconnect();

    /**
     * onFeedUpdate and onStateUpdate take one string and a WatchPartyListener; onStreamStatus and
     * onStatusSync take the same with a MemberCountListener.
     */
    void onStateUpdate(String str, @NotNull WatchPartyListener watchPartyListener);

    void onSessionRequest(String str, String str2, String str3, @NotNull o_2 publishRequest);

    Pair<String, String> prepareTextMessage(String str, String str2, @NotNull ChatMessage chatMessage);

    void onLinkCreated(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull OnCompleteListener<c_2> onCompleteListener);

    void onStatusSync(String str, @NotNull MemberCountListener memberCountListener);

    /**
     * The handler receives a StreamChannel, a ChatEventType and a string, all marked non-null.
     */
    void dispatchEvent(@NotNull Subscribe chatEvent, @NotNull ChannelEventHandler channelEventHandler);
}
