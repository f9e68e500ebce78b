/*
 * Applies a completed read of the current user's UserOption for one poll to the caller's poll
 * list. The kind flag chooses the view model type to cast to: 0 means RoomViewModel, anything else
 * means PollListViewModel. Both branches run the same steps: read the snapshot, find the poll by
 * pollId, set its userResponse, then post the list. Any exception, including reading the result of
 * a failed task, ends the callback with no change and no report.
 */
package app.room.details

import androidx.lifecycle.ViewModel
import app.polls.PollListViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.UserOption
import com.google.firebase.database.DataSnapshot

class PollResponseListener : OnCompleteListener<Any?> {
    // 0: callerViewModel is a RoomViewModel, otherwise a PollListViewModel
    val kind: Int
    val callerViewModel: ViewModel
    val pollId: String


    /**
     * The listener is built for one poll and one caller, so each request needs its own instance.
     */
    constructor(callerViewModel: ViewModel, pollId: String, kind: Int) {
        this.kind = kind
        this.callerViewModel = callerViewModel
        this.pollId = pollId
    }

    override
    fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                // The cast happens before the try, so an exception from a kind that doesn't match
                // the caller is not caught by the catch below.
                val viewModel: RoomViewModel = callerViewModel as RoomViewModel
                try {
                    val task = task.result as DataSnapshot?
                    if (task != null) {
                        // A null value, such as when no response is stored yet, leaves the poll
                        // untouched and posts nothing.
                        val userOption: UserOption? = task.getValue(UserOption::class.java)
                        if (userOption != null) {
                            val pollInfoData: PollInfoData? =
                                viewModel.polls.find { it._id == pollId }
                            pollInfoData?.userResponse = userOption
                            // postValue can be called off the main thread. It posts the same list
                            // object that was just changed in place.
                            viewModel.pollsLiveData.postValue(viewModel.polls)
                        }

                    }
                } catch (e: Exception) {
                    return
                }
            }
            else -> {
                val viewModel: PollListViewModel = callerViewModel as PollListViewModel
                try {
                    val task = task.result as DataSnapshot?
                    if (task != null) {
                        val userOption: UserOption? = task.getValue(UserOption::class.java)
                        if (userOption != null) {
                            val pollInfoData: PollInfoData? =
                                viewModel.polls.find { it._id == pollId }
                            pollInfoData?.userResponse = userOption
                            viewModel.pollsLiveData.postValue(viewModel.polls)
                        }
                    }
                } catch (e: Exception) {
                    return
                }
            }
        }

    }

}
