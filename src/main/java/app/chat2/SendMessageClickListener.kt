/*
 * Handles the room-info and send buttons of the room chat screen, with the choice made by the
 * action code given at construction. A send reads the text field and builds a RoomChatMessage from
 * the fragment's profile data. It then passes the message through two gates, a repeat-text timeout
 * and a link filter; each gate can set an error input state and stop. A message that passes gets
 * any visible reply attached and is logged to analytics. It is then recorded as the view model's
 * last sent message, given a push key from the registered ChatListener and handed to the view
 * model's sendChatMessage.
 */
package app.chat2

import com.dravaro.util.AudioRoomCommonUtils.hasBypassChatModerationPermission
import com.dravaro.util.AudioRoomCommonUtils.hasBypassSameChatTimeoutPermission
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.EditText
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.bottomsheet.RoomStatsBottomSheet
import app.registry.ServiceRegistry
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.chat.RoomChatFragment.InputState
import com.dravaro.ui.room.chat.RoomChatFragment.InputStateMetaData
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.widgets.ReplyToChatPreviewMessageView
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import chat.events.ChatListener

class SendMessageClickListener(val fragment: RoomChatFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 0 opens the room sheet, any other value sends the typed message
        when (action) {
            0 -> {
                // With no roomInfo loaded the tap does nothing.
                fragment.roomInfo?.let {
                    RoomStatsBottomSheet(it)
                        .show(fragment.childFragmentManager, RoomStatsBottomSheet::class.java.simpleName)
                }
            }

            else -> {
                // Empty input does nothing at all: there is no input state change and no analytics
                // event.
                if (!TextUtils.isEmpty((fragment.getViewById(R.id.payments_text) as EditText).getText())) {
                    val message = (fragment.getViewById(R.id.payments_text) as EditText).getText().toString()

                    val name: String = fragment.primaryClubName
                    // Both timestamps come from the device clock at send time, from two separate
                    // calls.
                    val serverTimeStamp = System.currentTimeMillis()
                    val messageServerTimeStamp = System.currentTimeMillis()
                    val url: String = fragment.primaryClubThumbnail
                    val sid: String = fragment.userId
                    // The message is marked with the SUCCESS status before anything is sent.
                    val status = MessageStatus.SUCCESS.value
                    // The role falls back to an empty string when roomInfo is missing.
                    val role = fragment.roomInfo?.role ?: ""
                    val chatMessage =
                        RoomChatMessage(
                            message,
                            name,
                            serverTimeStamp,
                            messageServerTimeStamp,
                            url,
                            senderId = sid,
                            status = status,
                            role = role,
                        )

                    // Users without the bypass permission cannot resend the same text within
                    // messageTimeout milliseconds of the last message's client timestamp. With no
                    // earlier message the timestamp falls back to 0 and the text is compared
                    // against null, so the first send always passes this check.
                    if (!fragment.roomInfo?.permissions.hasBypassSameChatTimeoutPermission()) {
                        val lastMessage = fragment.chatViewModel
                        val currentTime = System.currentTimeMillis()
                        // For example, with a messageTimeout of 3000, a last send at 10000 and now
                        // at 11500, the gap of 1500 is under the limit, so identical text is
                        // rejected. A different text, or a gap of 3000 or more, goes through.
                        if (currentTime - (lastMessage.lastSentMessage?.clientTimestamp ?: 0L) < lastMessage.messageTimeout &&
                            chatMessage.message == lastMessage.lastSentMessage?.message
                        ) {
                            fragment.setInputState(
                                InputState.ERROR_MSG_TIMEOUT,
                                InputStateMetaData(
                                    null,
                                    null,
                                    fragment.resources.getString(
                                        R.string.chat_max_time_limit,
                                        fragment.chatTimeLimit,
                                    ),
                                ),
                            )
                            return
                        }
                    }

                    // Only an explicit false blocks links. A null value of linksAllowed lets links
                    // through, and so does the moderation bypass permission.
                    if (fragment.roomViewModel.linksAllowed.value == false &&
                        !fragment.roomInfo?.permissions.hasBypassChatModerationPermission()
                    ) {
                        // The first regex matches anywhere in the text, so any word, dot and 2 to
                        // 4 letters counts as a link. For example, "you.at" in "see you.at 5"
                        // matches. The second check tests each whitespace-separated token against
                        // the full WEB_URL pattern.
                        fun containsLink(s: String) =
                            Regex("([a-zA-Z0-9]+://)?([a-zA-Z0-9_]+:[a-zA-Z0-9_]+@)?([a-zA-Z0-9.-]+\\.[A-Za-z]{2,4})(:[0-9]+)?(/.*)?")
                                .containsMatchIn(s) || Regex("\\s+").split(s)
                                .any { Patterns.WEB_URL.matcher(it).matches() }

                        // The text is read again from the field here rather than taken from
                        // message.
                        if (containsLink((fragment.getViewById(R.id.payments_text) as EditText).getText().toString())
                        ) {
                            fragment.setInputState(
                                InputState.ERROR_CONTAINS_LINK,
                                InputStateMetaData(
                                    null,
                                    null,
                                    fragment.resources.getString(R.string.chat_link_sending_disable),
                                ),
                            )
                            return
                        }
                    }
                    // A reply is attached only while the reply preview view is visible. If the
                    // view model holds no replyToMessage, the id stays null and the message is
                    // sent as a plain one.
                    if ((fragment.getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility ==
                        View.VISIBLE
                    ) {
                        chatMessage.replyToMessageId = fragment.chatViewModel.replyToMessage?.pushKey
                        // The reset is posted with a delay, so it runs only after this handler
                        // returns. The reply target read further down is therefore taken before
                        // the reset runs.
                        Handler(Looper.getMainLooper()).postDelayed({ fragment.resetReplyPreview() }, 500)
                    }

                    // Analytics runs only when both eventTracker and roomInfo exist. It uses the
                    // tracker's context.
                    val eventTracker = fragment.eventTracker
                    if (eventTracker != null) {
                        val roomInfo = fragment.roomInfo
                        val textSent = chatMessage.message
                        val replyToMessageId = chatMessage.replyToMessageId
                        // A reply counts only when the id is non-null and non-empty.
                        val isReply = !(replyToMessageId == null || replyToMessageId.length == 0)
                        // Any room type other than the audio value is logged under the chatroom
                        // event name.
                        val eventName = if (roomInfo?.roomType == RoomType.AUDIO.value) {
                            "send_text_chat_audioroom"
                        } else {
                            "send_text_chat_chatroom"
                        }
                        if (roomInfo != null) {
                            val properties = listOf(*
                                arrayOf(
                                    Property("club_id", roomInfo.club?._id ?: ""),
                                    Property("room_id", roomInfo._id),
                                    Property("char_count", textSent.length.toString()),
                                    Property("user_role", roomInfo.role ?: ""),
                                    Property("reply", isReply.toString()),
                                ),
                            )
                            AnalyticsApiImpl.trackWithProperties(eventTracker.context, eventName, properties)
                        }
                    }

                    val chatViewModel = fragment.chatViewModel
                    // This throws NullPointerException if roomDetailsArgs is missing. By then the
                    // analytics event has already fired and any reply reset has been posted.
                    val roomId = fragment.roomDetailsArgs!!.roomID
                    val clubId = fragment.roomInfo?.club?._id ?: ""
                    // The reply target is passed only when a reply id was set above.
                    val replyTargetMessage =
                        if (chatMessage.replyToMessageId == null) null else fragment.chatViewModel.replyToMessage
                    // Recording the message before it is pushed means the next tap's timeout check
                    // compares against this text and time, whatever the send's outcome.
                    chatViewModel.lastSentMessage = chatMessage
                    // If no ChatListener is registered, nothing is pushed and the message gets an
                    // empty push key, but it is still handed to sendChatMessage.
                    val chatService = ServiceRegistry.getService(ChatListener::class.java)
                    // The ChatMessage copy starts with an empty first field and false. The first
                    // component of prepareTextMessage's result becomes the push key.
                    val pushKey = chatService?.prepareTextMessage(
                        roomId,
                        clubId,
                        ChatMessage(
                            "",
                            chatMessage.message,
                            chatMessage.sender,
                            chatMessage.serverTimestamp,
                            chatMessage.clientTimestamp,
                            chatMessage.profilePic,
                            false,
                            chatMessage.senderId,
                            role = chatMessage.role,
                            replyToMessageId = chatMessage.replyToMessageId,
                        ),
                    )?.first
                    chatMessage.pushKey = pushKey ?: ""

                    // The view model receives the message with its push key set, the reply target,
                    // if any, and the CHAT message type.
                    chatViewModel.sendChatMessage(
                        roomId,
                        clubId = clubId,
                        chatMessage = chatMessage,
                        replyTargetMessage = replyTargetMessage,
                        messageType = ChatMessageType.CHAT.value,
                    )
                    // A non-empty send ends in one input state: one of the two errors above, or
                    // MESSAGE_SENT once sendChatMessage returns.
                    fragment.setInputState(InputState.MESSAGE_SENT, null)
                }
            }
        }
    }
}
