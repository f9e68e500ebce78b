/*
 * Reacts to a finished task in one of three ways chosen by type, casting context to the matching
 * owner. Type 0 hides an AddPickFriendDialog's loader, 1 cancels a ScheduledFuture without
 * interrupting it, and any other value reads a poll from a DataSnapshot result into a
 * RoomsListAdapter. It runs after both success and failure.
 */
package app.creator.overlay

import android.view.View
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.dravaro.firebaseDatabase.data.PollInfoData
import app.rooms.adapter.RoomsListAdapter
import java.util.concurrent.ScheduledFuture

class TaskCompleteListener(private val context: Any, private val type: Int) :
    OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {

        when (type) {
            0 -> {
                context as AddPickFriendDialog
                context.mBinding.loaderView.visibility = View.GONE
            }

            1 -> {
                context as ScheduledFuture<*>
                context.cancel(false)
            }

            else -> {
                context as RoomsListAdapter
                // Reading result throws when the task failed; that and any other exception is
                // swallowed, which skips the rest of the update.
                try {
                    val snapshot = task.result as? DataSnapshot
                    val pollInfo = snapshot?.getValue(PollInfoData::class.java)
                    if (pollInfo != null) {
                        // Stored by _id before the adapter requests and refreshes that poll.
                        context.pollInfoById[pollInfo._id] = pollInfo

                        context.requestPollInfo(pollInfo)
                        context.refreshPollItem(pollInfo)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
