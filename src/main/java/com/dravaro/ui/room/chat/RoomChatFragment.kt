package com.dravaro.ui.room.chat

import app.analytics3.Property
import analytics.logEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.util.RoomChatEventTrackerHelper

class RoomChatFragment : Fragment() {

    // Shared with the parent fragment; holds the message currently being replied to.
    private val chatViewModel: ChatViewModel2 by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Scoped to the parent fragment, so sibling fragments under it share this instance.
     */
    private val roomViewModel: RoomViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Scoped to the activity, so it outlives this fragment and its parent.
     */
    private val mainViewModel: MainViewModel by viewModels(ownerProducer = { requireActivity() })

    var roomInfo: RoomInfo? = null

    var eventTracker: RoomChatEventTrackerHelper? = null

    var replyPreview: View? = null

    private fun hideReplyToMessagePreview() {
        replyPreview?.visibility = View.GONE
    }

    // Hides the reply preview and reports the dismissal for the current room.
    fun closeReplyToMessagePreview() {
        hideReplyToMessagePreview()
        // Without a tracker nothing is logged, but the preview has already been hidden.
        val tracker = eventTracker ?: return
        val room = roomInfo
        val replyMessageType = chatViewModel.replyToMessage?.type
        // Any non-audio type, and a null room, report as a chat room.
        val eventName = if (room?.roomType == RoomType.AUDIO.value) {
            "send_dismiss_reply_audioroom"
        } else {
            "send_dismiss_reply_chatroom"
        }
        // No event when roomInfo is null; a missing club id, role or reply type is sent as an
        // empty string.
        if (room != null) {
            logEvent(
                tracker.analytics,
                eventName,
                listOf(
                    Property("club_id", room.club?._id ?: ""),
                    Property("room_id", room._id),
                    Property("reply_message_type", replyMessageType ?: ""),
                    Property("user_role", room.role ?: "")
                )
            )
        }
    }
}
