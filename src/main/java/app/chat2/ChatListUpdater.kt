/*
 * Applies chat events to the room chat fragment's adapter and views. Older pages go in at the top.
 * Edits replace the last row with the same push key, or append if there is none. Arrivals are
 * appended with badge and scroll handling. A pending item with the same push key first lends the
 * message its download state. Without an adapter, the list is left unchanged.
 */
package app.chat2

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.Download
import gg.veldafen.chat.ui.data.RoomChatMessage

/** Listener to the chat fragment to update the chat messages within the room */
internal class ChatListUpdater(
    private val chatFragment: RoomChatFragment
) : RoomChatFragment.RoomChatListener {

    /**
     * Rows go in at index 0 in their given order, and the notified range of 0 to size matches that
     * insert, so existing rows shift down by the page size.
     */
    override fun onMessagesLoaded(messages: ArrayList<RoomChatMessage>) {
        val adapter = chatFragment.chatAdapter
        adapter?.messages?.addAll(0, messages)
        adapter?.notifyItemRangeInserted(0, messages.size)
    }

    /**
     * Acts only when a row with this push key exists. Every row whose replyToMessageId equals the
     * key gets this message as its quoted reply, and then the last matching row is removed. The
     * whole list is redrawn because both steps change rows.
     */
    override fun onReplyRequested(message: RoomChatMessage) {
        val adapter = chatFragment.chatAdapter
        adapter?.let {
            Log.d("ChatsListAdapter", "onChatRemoved: $message")
            val index = adapter.messages.indexOfLast { it.pushKey == message.pushKey }
            if (index > -1) {
                adapter.messages.forEachIndexed { i, m ->
                    if (m.replyToMessageId == message.pushKey) {
                        adapter.messages[i].replyToMessage = message
                    }
                }
                adapter.messages.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * If a row with the same push key exists, the last such row is replaced and only that row is
     * redrawn; otherwise the message is appended through addMessage.
     */
    override fun onMessageEdited(message: RoomChatMessage) {
        val pendingChats = chatFragment.pendingItems
        if (pendingChats != null) {
            val pendingMessage = pendingChats.firstOrNull { it.pushKey == message.pushKey }
            if (pendingMessage != null) {
                message.download =
                    Download(pendingMessage.downloadState, pendingMessage.localUri)
            }
        }

        val adapter = chatFragment.chatAdapter
        adapter?.let {
            val index = adapter.messages.indexOfLast { it.pushKey == message.pushKey }
            if (index > -1) {
                adapter.messages[index] = message
                adapter.notifyItemChanged(index)
                Log.d("ChatsListAdapter", "onChatUpdated: $message -1")
            } else {
                Log.d("ChatsListAdapter", "onChatUpdated: $message added")
                adapter.addMessage(message)
            }
        }
    }

    /**
     * Handles the message as an arrival: it updates the container's unread badge, appends the row,
     * follows it or counts it as unread, and swaps the empty state for the list.
     */
    override fun onMessageLongPressed(message: RoomChatMessage) {
        // Attach the pending download state, if any
        val pendingChats = chatFragment.pendingItems
        if (pendingChats != null) {
            val pendingMessage = pendingChats.firstOrNull { it.pushKey == message.pushKey }
            if (pendingMessage != null) {
                message.download =
                    Download(pendingMessage.downloadState, pendingMessage.localUri)
            }
        }

        // While the chat fragment is hidden, each arrival increments lastPosition and shows it on
        // the badge, so three arrivals show 3. When the fragment is visible, the counter resets to
        // 0 and the badge hides.
        if (!chatFragment.isVisible) {
            val containerFragment = chatFragment.parentFragment as RoomDetailsContainerFragment?
            if (containerFragment != null) {
                containerFragment.lastPosition++
                val chatBadge =
                    containerFragment.view?.findViewById<TextView>(R.id.chat_badge)
                chatBadge?.text = containerFragment.lastPosition.toString()
                val aa = containerFragment.view?.findViewById<TextView>(R.id.chat_badge)
                aa?.visibility = View.VISIBLE
            }
        } else {
            val containerFragment = chatFragment.parentFragment as RoomDetailsContainerFragment?
            if (containerFragment != null) {
                containerFragment.lastPosition = 0
                // requireView throws IllegalStateException if the container has no view, whereas
                // the hidden branch skips a missing view.
                containerFragment.requireView().findViewById<TextView>(R.id.chat_badge).visibility =
                    View.GONE
            }
        }

        // Add the message
        val adapter = chatFragment.chatAdapter
        adapter?.addMessage(message)

        val chatsListView = chatFragment.getViewById(R.id.chatsRV) as RecyclerView?
        if (chatsListView != null) {
            val chatsListAdapter = chatFragment.chatAdapter
            if (chatsListAdapter != null) {
                val layoutManager = chatsListView.layoutManager as LinearLayoutManager
                val visibleItemCount = chatsListAdapter.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                Log.d(
                    "RoomChatFragment",
                    "onItemAdded: lastVisibleItem $lastVisibleItem size $visibleItemCount"
                )
                // The item count already includes the new message. NO_POSITION means no row is
                // visible. Within two rows of the end, the list follows the new message. Otherwise
                // only the unread count grows. Example: with 10 items, a last visible row of 8
                // scrolls to row 9, and a last visible row of 5 only increments the count. Rows that
                // arrive together come before the list lays out again, so the rows after the first
                // follow while the list is still scrolling to it.
                if (lastVisibleItem == RecyclerView.NO_POSITION) {
                    // With no visible row, the list jumps to the new last row and also counts the
                    // message as unread.
                    chatFragment.scrollToChatPosition(visibleItemCount - 1)
                    chatFragment.incrementNewMessageCount()
                } else if (lastVisibleItem >= visibleItemCount - 2 || layoutManager.isSmoothScrolling) {
                    chatFragment.scrollToChatPosition(visibleItemCount - 1)
                } else if (lastVisibleItem <= visibleItemCount - 2) {
                    chatFragment.incrementNewMessageCount()
                }
            }
        }
        // These lines run even when there is no adapter or list, so every arrival hides the empty
        // state.
        chatFragment.getViewById(R.id.empty_chat_state)?.visibility = View.GONE
        chatFragment.getViewById(R.id.chatsRV)?.visibility = View.VISIBLE
    }
}
