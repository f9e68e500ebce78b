/*
 * Runs a scroll of the chat list to the bottom; both branches of type make the same call.
 */
package app.chat2

import com.dravaro.ui.room.chat.RoomChatFragment

class ChatFragmentRunnable(
    private val fragment: RoomChatFragment,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> fragment.scrollToBottom()
            else -> fragment.scrollToBottom()
        }
    }
}
