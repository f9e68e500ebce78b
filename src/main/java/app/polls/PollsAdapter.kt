/*
 * Supplies poll cards to the bottom sheet's RecyclerView; every holder is a
 * BottomSheetPollViewHolder sharing the admin flag and the listener given here.
 */
package app.polls

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.firebaseDatabase.data.PollInfoData
import gg.veldafen.android.R

class PollsAdapter(
    private val context: Context,
    pollsList: ArrayList<PollInfoData>,
    private val isAdmin: Boolean,
    pollListener: BottomSheetPollListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by the owner, who must then notify the adapter.
     */
    var polls = pollsList as List<PollInfoData>
    private val listener: PollCallbacks = pollListener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BottomSheetPollViewHolder).bind(polls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BottomSheetPollViewHolder(
            context,
            LayoutInflater.from(context).inflate(if (polls.size==1) R.layout.item_poll_view_match_parent else R.layout.item_poll_view, parent, false),
            isAdmin,
            listener
        )
    }

    override fun getItemCount(): Int {
        return polls.size
    }
}
