/*
 * Supplies PollInfoData entries to a RecyclerView. Each row is inflated from item_all_poll_view
 * into a PollViewHolder that shares this adapter's context, canManage flag and listener. Binding
 * hands the poll at that position to the holder's bind method. The adapter itself sends no change
 * notifications when polls is replaced.
 */
package app.polls

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dravaro.firebaseDatabase.data.PollInfoData

import gg.veldafen.android.R

import java.util.ArrayList

class PollAdapter(
    val context: Context,
    pollsList : ArrayList<PollInfoData>,
    val canManage : Boolean,
    pollListener: AllPollsListener) : RecyclerView.Adapter<PollViewHolder>() {

    /**
     * The constructor list is held by reference, not copied, so later changes to that ArrayList
     * show up in the count and in binding.
     */
    var polls: List<PollInfoData> = pollsList

    /** The list ResultDispatcher case 16 hands over; the same list as [polls]. */
    var items: List<PollInfoData>
        get() = polls
        set(value) { polls = value }

    val listener: PollCallbacks = pollListener

    override fun onBindViewHolder(holder: PollViewHolder, position: Int) {
        val item = polls[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollViewHolder {
        return PollViewHolder(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_all_poll_view, parent,false),
            canManage,
            listener
        )
    }

    override fun getItemCount(): Int {
        return polls.size
    }

}
