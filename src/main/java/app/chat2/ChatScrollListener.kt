/*
 * Watches the chat list's scrolling. When scrolling stops with the first row at the top, it asks
 * the registered ChatListener for earlier messages, and ChatSnapshotListener delivers the results.
 * Every scroll movement also refreshes the scroll-to-bottom button and flushes pending adapter
 * updates.
 */
package app.chat2

import androidx.recyclerview.widget.RecyclerView
import chat.events.ChatListener
import app.registry.ServiceRegistry
import com.dravaro.ui.room.chat.RoomChatFragment

internal class ChatScrollListener(private val chatFragment: RoomChatFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = chatFragment.layoutManager
            val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()
            // Scrolled to the top: load the earlier messages
            if (firstVisibleItem != null && firstVisibleItem == 0) {
                val viewModel = chatFragment.chatViewModel
                val adapter = chatFragment.chatAdapter
                // The adapter, roomId and clubId must be set here, or the !! operators throw
                // NullPointerException. The top row's push key is sent with the request.
                val message = adapter!!.getMessage(firstVisibleItem)
                val pushKey = message.pushKey
                val listener = ServiceRegistry.getService(ChatListener::class.java)
                listener?.onEnvelopeSent(
                    viewModel.roomId!!,
                    viewModel.clubId!!,
                    pushKey,
                    ChatSnapshotListener(viewModel)
                )
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        chatFragment.updateScrollToBottomButton()
        chatFragment.chatAdapter?.executePendingUpdates()
    }
}
