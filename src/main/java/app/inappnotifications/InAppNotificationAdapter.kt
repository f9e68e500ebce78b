/*
 * A RecyclerView adapter over a mutable list of typed notification items. It picks a view holder
 * and layout by each item's type and passes the item's data to bind. All holders share one click
 * listener. The list is exposed and changed in place: rows are removed by profile id, a follow
 * row's state is flipped to not following, and profiles are looked up by id. Each change is
 * followed by the matching notify call.
 */
package app.inappnotifications

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindableViewHolder
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.notificaton.ProfileInfo
import com.dravaro.ui.inAppNotifications.NotificationItemType
import com.dravaro.ui.inAppNotifications.NotificationListItem
import gg.veldafen.android.R

class InAppNotificationAdapter(
    private val context: Context,
    val items: ArrayList<NotificationListItem>,
    private val itemClickListener: InAppNotificationsActions
) : RecyclerView.Adapter<BindableViewHolder>() {

    /**
     * viewType comes from getItemViewType, which returns the item's type code. FOLLOW_ITEM and
     * FOLLOW_REQUEST share one layout and holder, and any unlisted type falls back to the generic
     * notification layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        return when (viewType) {
            NotificationItemType.FOLLOW_REQUEST_GROUP.type -> FollowRequestGroupViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_follow_request_group, parent, false),
                context,
                itemClickListener,
            )
            NotificationItemType.BANNER_ITEM.type -> BannerViewHolder(
                context,
                LayoutInflater.from(context).inflate(R.layout.item_banner_view, parent, false)
            )
            NotificationItemType.FOLLOW_ITEM.type,
            NotificationItemType.FOLLOW_REQUEST.type -> NotificationViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_follow_notification, parent, false),
                context,
                itemClickListener,
            )
            NotificationItemType.ZAP_GUESS_RESULT.type -> InAppNotificationViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_inapp_guess_result, parent, false),
                context,
                itemClickListener,
            )
            else -> InAppNotificationViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_inapp_notification, parent, false),
                context,
                itemClickListener,
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /** Takes the profile rows of [profileIds] out of the list and returns their profiles. */
    fun removeItems(profileIds: List<String>): List<com.dravaro.network.data.notificaton.ProfileInfo> {
        // Rows whose data is not a ProfileInfo yield null, which never matches a String id, so
        // those rows are kept.
        val removed = items.filter { (it.data as? com.dravaro.network.data.notificaton.ProfileInfo)?.profileId in profileIds }
        // removeAll drops every element equal to one in the set. The whole list is then refreshed,
        // because the removed rows need not be next to each other.
        items.removeAll(removed.toSet())
        notifyDataSetChanged()
        // The cast holds because the filter kept only rows whose data is a ProfileInfo.
        return removed.map { it.data as com.dravaro.network.data.notificaton.ProfileInfo }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.type
    }

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        // Logs every bind, including rebinds after notify calls.
        Log.d("InAppAdapter", "onBindViewHolder: $position")
        holder.bind(items[position].data)
    }

    /**
     * Only the first FOLLOW_REQUEST or FOLLOW_ITEM row whose first profile matches is updated.
     * Rows with other types or data are skipped.
     */
    fun markNotFollowing(profileId: String) {
        val items = this.items
        // Change status to not following
        val index = items.indexOfFirst {
            (it.itemType == NotificationItemType.FOLLOW_REQUEST || it.itemType == NotificationItemType.FOLLOW_ITEM) && (it.data as? InAppNotificationItem)?.profileList?.get(0)?.profileId == profileId
        }
        if (index > -1) {
            val changedData = items[index].data as InAppNotificationItem
            // The profile object stored in the list is mutated directly, and then the row is
            // rebound so its holder shows the new state.
            changedData.profileList[0].myFollowState = FollowState.NOT_FOLLOWING.state
            items[index].data = changedData
            this.notifyItemChanged(index)
        }
    }

    /**
     * Results follow the order of followedProfileIds, and each id uses the first row whose first
     * profile matches. Ids with no row are skipped, and repeated ids repeat the profile. For
     * example, ids [a, x, a] with a row only for a give two copies of a's profile.
     */
    fun getProfilesForIds(followedProfileIds: List<String>): ArrayList<ProfileInfo> {
        val list = arrayListOf<ProfileInfo>()
        followedProfileIds.forEach { profileId ->
            items.find { item ->
                item.data is InAppNotificationItem && (item.data as InAppNotificationItem).profileList.firstOrNull()?.profileId == profileId
            }?.let { item ->
                list.add((item.data as InAppNotificationItem).profileList[0])
            }
        }
        return list
    }
}
