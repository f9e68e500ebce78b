/*
 * Handles a finished read that fills in part of a message. The view model constructor sets type 0,
 * which loads the quoted reply message and reports the message as edited. The poll view
 * constructor sets type 1, which loads the poll info and binds the poll summary.
 */
package app.chat2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dravaro.firebaseDatabase.data.PollInfoData
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.widgets.PollSummaryMessageView
import com.google.firebase.database.DataSnapshot

internal class MessageUpdateListener : OnCompleteListener<Any>{
    private var type = 0
    private lateinit var message: RoomChatMessage
    private lateinit var target: Any

    internal constructor(viewModel: RoomChatViewModel, message: RoomChatMessage) {
        type = 0
        this.message = message
        target = viewModel
    }

    internal constructor(view: PollSummaryMessageView, message: RoomChatMessage) {
        type = 1
        this.message = message
        target = view
    }

    override fun onComplete(task: Task<Any>) {
        when (type) {
            0 -> {
                val viewModel = target as RoomChatViewModel
                // A failed task or a missing snapshot does nothing. A snapshot with no value still
                // sets replyToMessage to null and reports the edit.
                val snapshot = (if (task.isSuccessful) task.result else null) as DataSnapshot?
                if (snapshot != null) {
                    message.replyToMessage =
                        snapshot.getValue(RoomChatMessage::class.java)
                    viewModel.chatListener?.onMessageEdited(message)
                }
            }

            else -> {
                val view = target as PollSummaryMessageView
                try {
                    val snapshot = task.result as DataSnapshot?
                    if (snapshot != null) {
                        val pollInfo = snapshot.getValue(PollInfoData::class.java)
                        if (pollInfo != null) {
                            // Storing pollInfo lets a later vote from MessageReactionListener
                            // rebind the view. When both reads target the same view, whichever
                            // finishes second binds with both the poll info and the vote.
                            view.pollInfo = pollInfo
                            view.bindPollSummary(pollInfo, message)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
