/*
 * Observes two kinds of live data for the room chat fragment, chosen by type. Type 0 receives a
 * list of saved-file records. It writes each record's download state and local URI onto the
 * matching adapter message and refreshes only that row. Any other type receives pusher events, and
 * on a room kick it shows the toast, hides the keyboard and leaves the screen.
 */
package app.chat2

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.Observer
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.ui.room.chat.RoomChatFragment
import chat.events.ChatEventType
import gg.veldafen.chat.ui.data.Download
import gg.veldafen.streamer.utils.LiveEvent
import app.room.data.ChatFilesSaved

class ChatObserver(
    private val fragment: RoomChatFragment,
    private val type: Int
) : Observer<Any?> {
    override fun onChanged(message: Any?) {
        when (type) {
            0 -> {
                message?.let { files ->
                    val onFilesSaved = files as List<ChatFilesSaved>
                    // The whole list is kept on the fragment as pending items, even when no
                    // adapter row matches.
                    fragment.pendingItems = onFilesSaved
                    onFilesSaved.forEach { chatFileSaved ->
                        val rcvChat = fragment.chatAdapter?.messages
                        // Only the last message with the same push key is updated; with no adapter
                        // the position is null and the record is skipped.
                        val itemPosition =
                            rcvChat?.indexOfLast { it.pushKey == chatFileSaved.pushKey }
                        // indexOfLast returns -1 when nothing matches, and DEFAULT_INDEX rules
                        // that out. For example, a push key absent from the list gives -1, and the
                        // record changes nothing.
                        itemPosition?.also { position ->
                            if (position > DEFAULT_INDEX) {
                                fragment.chatAdapter!!.messages[position].download =
                                    Download(
                                        chatFileSaved.downloadState, chatFileSaved.localUri
                                    )
                                fragment.chatAdapter!!.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
            else -> {
                message.let {
                    val pusherEvent =
                        (it as LiveEvent<RoomPusherEvent>).getContentIfNotHandled()
                    // Events with no content to act on are ignored, and so are events that arrive
                    // before roomInfo is loaded.
                    if (pusherEvent != null) {
                        if (fragment.roomInfo != null) {
                            // Check for room kicking
                            if (pusherEvent.eventType ==
                                ChatEventType.KICK_ROOM.eventName
                            ) {
                                Toast.makeText(
                                    fragment.requireContext(), pusherEvent.payload?.toast,
                                    Toast.LENGTH_LONG
                                ).show()
                                // Hide keyboard
                                val imm: InputMethodManager =
                                    fragment.requireContext()
                                        .getSystemService(
                                            Context.INPUT_METHOD_SERVICE
                                        ) as InputMethodManager
                                // The keyboard is hidden using the fragment view's window token,
                                // so this runs before the back press leaves the screen.
                                imm.hideSoftInputFromWindow(
                                    fragment.view?.windowToken,
                                    0
                                )
                                // Exit screen
                                fragment.requireActivity().onBackPressed()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_INDEX = -1
    }
}
