/*
 * Reacts to LiveData emissions for the room chat fragment, with the constructor's kind choosing
 * how each value is read. Kind 0 treats the value as a room details result and, on success, stores
 * the room on the fragment, sends an entry analytics event, sets the ended, locked, pin, slow-mode
 * and moderator views, the input length limit and message timeout, then points the chat view model
 * at the room. Any other kind reads WorkInfo progress for file downloads and image saves, sending
 * analytics and a completion toast. Every later step reads fragment.roomInfo, so its assignment
 * must come first.
 */
package app.chat2

import com.dravaro.util.AudioRoomCommonUtils.hasBypassMaxCharLimitPermission
import com.dravaro.util.AudioRoomCommonUtils.hasEditRoomPermission
import com.dravaro.util.AudioRoomCommonUtils.hasEndRoomPermission
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.dispatch.TaskDispatcher
import app.registry.ServiceRegistry
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomRemoteConfigHelper
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

/**
 * Observer for [RoomChatFragment]. Kind 0 applies loaded room details to the
 * view (locked/ended state, pin, slow-mode, permissions) and tracks room entry
 * for analytics; any other kind handles download/save work progress.
 */
class ChatRoomObserver(
    val fragment: RoomChatFragment,
    val kind: Int,
) : Observer<Any?> {

    /**
     * The cast depends on the kind. A kind 0 value that is not a StatefulResult, or another kind's
     * non-null value that is not a WorkInfo, throws ClassCastException.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                // Room details response.
                @Suppress("UNCHECKED_CAST")
                val state = o as StatefulResult<RoomDetailsResponse>
                // Results that are not Success change nothing, so the previous room state and
                // views stay as they were.
                if (state is Success) {
                    val infoData = state.data.data
                    // This overwrites any earlier room even when the new data is null. In that
                    // case no event is sent and most view updates below are skipped.
                    fragment.roomInfo = infoData

                    if (fragment.roomInfo != null) {
                        // A missing club or room id is sent as an empty string.
                        val clubId = fragment.roomInfo?.club?._id ?: ""
                        val roomId = fragment.roomInfo?._id
                        val userId = fragment.userId

                        val params = mutableListOf<Property>()
                        params.add(Property("club_id", clubId))
                        params.add(Property("room_id", roomId ?: ""))
                        params.add(Property("user_id", userId))
                        // Only CHAT and AUDIO rooms send an entry event. Other room types get no
                        // event, though the properties are still built.
                        if (fragment.roomInfo?.roomType == RoomType.CHAT.value) {
                            AnalyticsApiImpl.trackWithProperties(
                                fragment.requireContext(),
                                "enter_chatroom",
                                params
                            )
                        } else if (fragment.roomInfo?.roomType == RoomType.AUDIO.value) {
                            AnalyticsApiImpl.trackWithProperties(
                                fragment.requireContext(),
                                "open_chat_audioroom",
                                params
                            )
                        }
                    }
                    // The branches are checked in order: ended, then entry not allowed, then
                    // banned. Only the first match applies. When none matches, these views keep
                    // whatever visibility they already had.
                    if (fragment.roomInfo?.isRoomEnded() == true) {
                        fragment.requireView().findViewById<View>(R.id.locked_state_view).visibility = View.GONE
                        if (fragment.roomInfo?.permissions.hasEndRoomPermission()) {
                            fragment.requireView()
                                .findViewById<ConstraintLayout>(R.id.see_stats_footer)
                                .visibility = View.VISIBLE
                        } else {
                            fragment.requireView()
                                .findViewById<AppCompatTextView>(R.id.room_ended_view)
                                .visibility = View.VISIBLE
                        }
                        // An ended room hides reply_in_chat_container, while the locked and banned
                        // branches hide reply_in_chat instead.
                        fragment.requireView()
                            .findViewById<ConstraintLayout>(R.id.reply_in_chat_container).visibility = View.GONE
                    } else if (fragment.roomInfo?.roomEntryAllowed == false) {
                        fragment.requireView().findViewById<View>(R.id.locked_state_view).visibility = View.VISIBLE
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.reply_in_chat).visibility = View.GONE
                    } else if (fragment.roomInfo?.isBanned == true) {
                        fragment.requireView().findViewById<View>(R.id.locked_state_view).visibility = View.VISIBLE
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.reply_in_chat).visibility = View.GONE
                    }
                    fragment.roomInfo?.let {
                        // Edit permission shows or hides all four moderator controls together.
                        if (it.permissions.hasEditRoomPermission()) {
                            fragment.requireView().findViewById<ImageView>(R.id.pin_place).visibility = View.VISIBLE
                            fragment.requireView().findViewById<ImageView>(R.id.close_button).visibility = View.VISIBLE
                            fragment.requireView().findViewById<ImageView>(R.id.edit_button).visibility = View.VISIBLE
                            fragment.requireView().findViewById<ImageView>(R.id.create_poll).visibility = View.VISIBLE
                        } else {
                            fragment.requireView().findViewById<ImageView>(R.id.pin_place).visibility = View.GONE
                            fragment.requireView().findViewById<ImageView>(R.id.close_button).visibility = View.GONE
                            fragment.requireView().findViewById<ImageView>(R.id.edit_button).visibility = View.GONE
                            fragment.requireView().findViewById<ImageView>(R.id.create_poll).visibility = View.GONE
                        }
                        // Both a null and an empty note hide the pin bar and deactivate pin_place.
                        if (!it.hostNote.isNullOrEmpty()) {
                            fragment.requireView().findViewById<View>(R.id.pin_chat).visibility = View.VISIBLE
                            fragment.requireView().findViewById<TextView>(R.id.pinned_note_text).text = it.hostNote
                            // The TaskDispatcher runs 200 ms later on the note view's message
                            // queue, after the new text has been set.
                            fragment.requireView().findViewById<TextView>(R.id.pinned_note_text)
                                .postDelayed(TaskDispatcher(fragment, 14), 200L)
                            fragment.requireView().findViewById<ImageView>(R.id.pin_place).isActivated = true
                        } else {
                            fragment.requireView().findViewById<View>(R.id.pin_chat).visibility = View.GONE
                            fragment.requireView().findViewById<ImageView>(R.id.pin_place).isActivated = false
                        }
                        // A zero or negative interval hides the slow-mode alert.
                        if (it.slowModeChatInterval > 0) {
                            fragment.requireView().findViewById<LinearLayout>(R.id.slow_mode_alert).visibility = View.VISIBLE
                        } else {
                            fragment.requireView().findViewById<LinearLayout>(R.id.slow_mode_alert).visibility = View.GONE
                        }
                    }
                    // The remote config double is truncated by toInt, so 750.9 becomes 750. A
                    // missing value gives 500. Rooms that are neither CHAT nor AUDIO use the audio
                    // key.
                    if (fragment.roomInfo?.roomType == RoomType.CHAT.value) {
                        fragment.maxCharCount =
                            RoomRemoteConfigHelper.getDoubleValue("chat_room_chat_text_max_count")?.toInt() ?: 500
                    } else if (fragment.roomInfo?.roomType == RoomType.AUDIO.value) {
                        fragment.maxCharCount =
                            RoomRemoteConfigHelper.getDoubleValue("audio_room_chat_text_max_count")?.toInt() ?: 500
                    } else {
                        fragment.maxCharCount =
                            RoomRemoteConfigHelper.getDoubleValue("audio_room_chat_text_max_count")?.toInt() ?: 500
                    }
                    if (!fragment.roomInfo?.permissions.hasBypassMaxCharLimitPermission()) {
                        // This replaces every existing input filter with a single length filter.
                        // With the bypass permission, the current filters are left untouched.
                        fragment.requireView().findViewById<EditText>(R.id.payments_text).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(fragment.maxCharCount))
                    }
                    fragment.setInputState(RoomChatFragment.InputState.INITIALIZED, null)
                    fragment.maxMessageLength =
                        RoomRemoteConfigHelper.getDoubleValue("same_chat_timeout")?.toInt() ?: 30
                    // The config value is multiplied by 1000, so the default of 30 sets
                    // messageTimeout to 30000.
                    fragment.chatViewModel.messageTimeout = fragment.maxMessageLength * 1000
                    if (fragment.roomInfo?.privilegedChat == true) {
                        fragment.updateReplyPermission()
                    }
                    if (fragment.roomInfo?.roomType == RoomType.CHAT.value) {
                        // Removing all observers tied to the view lifecycle first keeps repeated
                        // room details emissions from stacking ChatObserver instances. This is
                        // done only for CHAT rooms.
                        fragment.eventViewModel.roomPusherEvents.removeObservers(fragment.viewLifecycleOwner)
                        fragment.eventViewModel.roomPusherEvents.observe(fragment.viewLifecycleOwner, ChatObserver(fragment, 1))
                    }
                    fragment.chatViewModel.run {
                        // roomDetailsArgs must be non-null here; otherwise this assertion throws a
                        // NullPointerException. Role names are set only when roomInfo is present.
                        fragment.roomInfo?.let { roleNames = it.roleIconMap }
                        val roomDetailsArgs = fragment.roomDetailsArgs!!
                        // This assigns the view model's chatListener property. From the next line
                        // on, the local chatListener shadows it inside this block.
                        chatListener = ChatListUpdater(fragment)
                        val chatListener = ServiceRegistry.getService(chat.events.ChatListener::class.java)
                        // Nothing is called when no ChatListener service is registered.
                        chatListener?.onInviteResult(childListener, roomDetailsArgs.roomID, roomDetailsArgs.clubId)
                        // roomId and clubId come from the navigation args, not from roomInfo, so
                        // they are set even when the details carried no room.
                        roomId = roomDetailsArgs.roomID
                        clubId = roomDetailsArgs.clubId
                    }
                }
            }
            else -> {
                // Work manager progress update.
                val workInfo = o as WorkInfo?

                workInfo?.let {
                    val workProgress = it.progress
                    val progressType = workProgress.getString("work_type")
                    val fileType = workProgress.getString("file_type")
                    // A missing Progress key reads as 0, so no completion toast is shown.
                    val progress = workProgress.getInt("Progress", 0)
                    Log.d("WorkerProgress", " Type $progressType and progress $progress ")
                    val eventTracker = fragment.eventTracker
                    // Only the "file" and "image" work types are handled. Any other type is only
                    // logged.
                    if (progressType == "file") {

                        // Analytics needs both an eventTracker and a loaded room. This runs on
                        // every progress emission, so a worker reporting 0, 50 and 100 sends three
                        // events.
                        if (eventTracker != null) {
                            val eventName: String
                            val fileRevisedType = fileType ?: ""
                            // Any room that is not AUDIO, including CHAT, gets the chatroom event
                            // name.
                            if (fragment.roomInfo?.roomType == RoomType.AUDIO.value) {
                                eventName = "download_file_audioroom"
                            } else {
                                eventName = "download_file_chatroom"
                            }
                            if (fragment.roomInfo != null) {
                                val clubId = fragment.roomInfo?.club?._id
                                val typeChatProperties =
                                    listOf(
                                        Property("club_id", clubId ?: ""),
                                        Property("room_id", fragment.roomInfo?._id ?: ""),
                                        Property("file_format", fileRevisedType)
                                    )
                                AnalyticsApiImpl.trackWithProperties(
                                    eventTracker.context,
                                    eventName,
                                    typeChatProperties
                                )
                            }
                        }

                        // Only exactly 100 shows the toast, and each emission carrying 100 shows
                        // it again.
                        if (progress == 100) {
                            Toast.makeText(fragment.requireContext(), "File saved in Download's folder.", Toast.LENGTH_SHORT).show()
                        }
                    } else if (progressType == "image") {
                        // The same rules as the file branch apply here, but without a file format
                        // property.
                        if (eventTracker != null) {
                            val eventName: String
                            if (fragment.roomInfo?.roomType == RoomType.AUDIO.value) {
                                eventName = "save_image_audioroom"
                            } else {
                                eventName = "save_image_chatroom"
                            }
                            if (fragment.roomInfo != null) {
                                val clubId = fragment.roomInfo?.club?._id
                                val typeChatProperties =
                                    listOf(
                                        Property("club_id", clubId ?: ""),
                                        Property("room_id", fragment.roomInfo?._id ?: "")
                                    )
                                AnalyticsApiImpl.trackWithProperties(
                                    eventTracker.context,
                                    eventName,
                                    typeChatProperties
                                )
                            }
                        }

                        if (progress == 100) {
                            Toast.makeText(fragment.requireContext(), "Image saved to gallery", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                return
            }
        }
    }
}
