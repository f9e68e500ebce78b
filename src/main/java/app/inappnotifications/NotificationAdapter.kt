/*
 * Backs a RecyclerView of follow requests with a caller-owned mutable list, binding each row
 * through FollowRequestItemViewHolder and the shared action listener. Callers can pull requests
 * out by follower id or reset one request's follow state. Each change notifies the view so the
 * list redraws.
 */
package app.inappnotifications

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.FollowRequestItem
import com.dravaro.ui.inAppNotifications.NotificationItemType
import gg.veldafen.android.R
import app.recycler.BindableViewHolder

class NotificationAdapter(private val context: Context, val items: ArrayList<FollowRequestItem>,
                          itemClickListener: FollowRequestFragmentActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val itemClickListener: NotificationActions

    /**
     * Returns the follow request items whose follower id is in [followedProfileIds],
     * in the order of [followedProfileIds]
     * @return [ArrayList] of filtered [FollowRequestItem]
     */
    fun filterByFollowerIds(followedProfileIds: List<String>): ArrayList<FollowRequestItem> {
        val list = ArrayList<FollowRequestItem>()
        // Only the first item per id is taken. Ids with no match are skipped, and a repeated id
        // adds the same item again.
        followedProfileIds.forEach { id ->
            items.firstOrNull { item -> item.followerProfileId == id }?.let {
                list.add(it)
            }
        }
        return list
    }

    /** Takes the requests of [followedProfileIds] out of the list and returns them. */
    fun removeItems(followedProfileIds: List<String>): ArrayList<FollowRequestItem> =
        filterByFollowerIds(followedProfileIds).also { items.removeAll(it.toSet()); notifyDataSetChanged() }

    fun markNotFollowing(profileId: String) {
        // Only the first matching request is changed and only that row is redrawn; an unknown id
        // leaves the list untouched.
        val index = items.indexOfFirst { item -> item.followerProfileId == profileId }
        if (index > -1) {
            val item = items[index]
            item.myFollowState = FollowState.NOT_FOLLOWING.state
            items[index] = item
            notifyItemChanged(index)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row is a follow request, so one view type serves all positions.
        return NotificationItemType.FOLLOW_REQUEST.type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        return FollowRequestItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_follow_request_notification, parent, false),
                context,
                itemClickListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.d("InAppAdapter", "onBindViewHolder: $position")
        (holder as BindableViewHolder).bind(items[position])
    }

    init {
        // The constructor takes FollowRequestFragmentActions but stores it as NotificationActions,
        // the type the view holder receives.
        this.itemClickListener = itemClickListener
    }
}
