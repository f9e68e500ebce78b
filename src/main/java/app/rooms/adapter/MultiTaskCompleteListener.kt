/*
 * Handles the completion of a Firebase database read in one of three ways, chosen by identifier.
 * With 0 it stores the user's poll answer in a RoomsListAdapter and redraws that poll row. With 1
 * it fills the message and sender views of a ViewImageFullScreenFragment. With any other value it
 * rebuilds the raised-hands list and count in a RaisedHandsSheet. holder is cast to the type that
 * matches its branch, so a mismatched pair throws ClassCastException: the try blocks of branches 0
 * and 1 log it, but the last branch has no try.
 */
package app.rooms.adapter

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dravaro.firebaseDatabase.data.UserOption
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.ui.room.chat.ViewImageFullScreenFragment
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import app.raisedhands.RaisedHandsAdapter
import app.raisedhands.RaisedHandsSheet
import com.google.firebase.database.DataSnapshot

// identifier 0: poll response for RoomsListAdapter, 1: chat message for ViewImageFullScreenFragment, else: raised hands for RaisedHandsSheet
class MultiTaskCompleteListener(val holder: Any, val identifier: Int) : OnCompleteListener<Any> {

    /**
     * The identifier is fixed at construction, so one instance always runs the same branch on
     * every task it completes.
     */
    override fun onComplete(task: Task<Any>) {
        when(identifier) {
            0 -> {
                try {

                    "poll info response: $task"
                    // Reading result from a failed task throws, and the catch below logs it, so a
                    // failed poll read changes nothing.
                    val value = task.result as DataSnapshot?
                    if (value != null) {
                        // Maps the snapshot onto UserOption, which is null when the snapshot holds
                        // no data, so the loop is skipped.
                        val userResponse = value.getValue(UserOption::class.java)
                        if(userResponse != null) {
                            // Scans every cached poll rather than stopping at the first match. If
                            // two polls both have the answered option key, both receive the same
                            // response.
                            for(info in (this.holder as RoomsListAdapter).pollInfoById) {
                                if(info.value.options?.containsKey(userResponse.option) == true) {
                                    val selectedPollInfo = info.value
                                    selectedPollInfo.userResponse = userResponse
                                    // Writes back under the poll's _id. When that equals the
                                    // existing key, the LinkedHashMap keeps its order.
                                    this.holder.pollInfoById.put(selectedPollInfo._id, selectedPollInfo)
                                    // Locates the row through the adapter and notifies only that
                                    // row, so the poll card rebinds with userResponse set.
                                    this.holder.refreshPollItem(selectedPollInfo)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MultiTaskCompleteListener", "populateSelectedResponseForPollId: ", e)
                }
            }
            1 -> {
                try {
                    val value = task.result as DataSnapshot?

                    val chatMessage: RoomChatMessage? = value?.getValue(RoomChatMessage::class.java)
                    // orEmpty turns a missing message or snapshot into "", so showChat is true
                    // only for a non-empty message text.
                    val message = chatMessage?.message.orEmpty()
                    val showChat = message != null && message.length > 0

                    // With no message, the message view keeps whatever visibility its layout gave
                    // it.
                    if (showChat) {
                        val messageTextView = (holder as ViewImageFullScreenFragment).view?.findViewById<TextView>(R.id.message)
                        messageTextView?.text = chatMessage?.message
                        holder.view?.findViewById<TextView>(R.id.message)?.visibility = View.VISIBLE
                    }

                    // Runs even when no message is shown. A null chatMessage or sender sets the
                    // text to null, which leaves the name view blank.
                    var senderName = (holder as ViewImageFullScreenFragment).view?.findViewById<TextView>(R.id.sender_name)
                    senderName?.text = chatMessage?.sender

                } catch (e: Exception) {
                    Log.e("MultiTaskCompleteListener", "chat message for full screen image: ", e)
                }
            }
            else -> {
                // A failed read leaves the sheet as it was; this branch never reads the result of
                // a failed task.
                if (task.isSuccessful) {
                    val members = ArrayList<RoomMemberInfo>()
                    val value = task.result as DataSnapshot?

                    value?.children?.forEach { snapshot ->
                        val member = snapshot.getValue(RoomMemberInfo::class.java)
                        // Comparing with true drops members whose handRaised is null as well as
                        // false.
                        if(member != null && member.handRaised == true) {
                            members.add(member)
                        }
                    }
                    (holder as RaisedHandsSheet).view?.apply {
                        // Each completion builds a new adapter and layout manager, replacing the
                        // previous list instead of diffing it.
                        val adapter = RaisedHandsAdapter(holder.requireContext(), members, holder.listener)
                        findViewById<RecyclerView>(R.id.raised_hand_members).layoutManager = LinearLayoutManager(holder.requireContext())
                        findViewById<RecyclerView>(R.id.raised_hand_members).adapter = adapter
                        // The count is the number of raised-hand members kept by the filter above,
                        // passed as a string into the format resource.
                        findViewById<TextView>(R.id.text).text = holder.getString(R.string.raised_hand_count,members.size.toString())
                    }
                }
            }
        }
    }
}
