/*
 * Handles a finished database read for one message, with type deciding what the payload is. Type 0
 * treats the payload as a RoomChatViewModel and stores the user's reaction on the matching
 * message. Any other type treats it as a PollSummaryMessageView and stores the user's poll vote. A
 * type that does not match the payload makes the cast throw ClassCastException.
 */
package app.chat2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dravaro.firebaseDatabase.data.UserOption
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.data.UserReaction
import gg.veldafen.chat.ui.widgets.PollSummaryMessageView
import com.google.firebase.database.DataSnapshot

internal class MessageReactionListener(
    private val payload: Any,
    private val message: RoomChatMessage,
    private val type: Int
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        when (type) {
            0 -> {
                val viewModel = payload as RoomChatViewModel
                if (!task.isSuccessful) return
                val snapshot = task.result as DataSnapshot?
                val userReaction: UserReaction? =
                    snapshot?.getValue(UserReaction::class.java)
                // Updates the first message with this push key, writes it back at the last
                // matching index and passes it to onMessageEdited. A missing snapshot or value
                // sets the reaction to null.
                val foundMessage = viewModel.messages.firstOrNull { it.pushKey == message.pushKey }
                if (foundMessage != null) {
                    foundMessage.userReaction = userReaction?.userReaction
                    val index = viewModel.messages.indexOfLast { it.pushKey == foundMessage.pushKey }
                    if (index != -1) {
                        viewModel.messages[index] = foundMessage
                    }
                    viewModel.chatListener?.onMessageEdited(foundMessage)
                }
            }

            else -> {
                val view = payload as PollSummaryMessageView
                try {
                    val snapshot = task.result as DataSnapshot?
                    if (snapshot != null) {
                        val userVote = snapshot.getValue(UserOption::class.java)
                        // The view is rebound only if its poll info has already arrived. Errors,
                        // including reading the result of a failed task, are swallowed.
                        if (userVote != null) {
                            view.userVote = userVote
                            val pollInfo = view.pollInfo
                            if (pollInfo != null) {
                                view.bindPollSummary(pollInfo, message)
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
