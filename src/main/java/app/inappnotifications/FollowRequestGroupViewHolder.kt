/*
 * Binds the summary row for pending follow requests: an empty-state view when there are none,
 * otherwise the group's message and a collage of requester avatars. Tapping anywhere on the row
 * forwards to openFollowRequests on the optional listener.
 */
package app.inappnotifications

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dravaro.network.data.notificaton.FollowRequests
import gg.veldafen.android.R

class FollowRequestGroupViewHolder(
    private val itemView: View,
    context: Context,
    val actionListener: NotificationActions?
) : AvatarViewHolder(context, itemView) {

    /**
     * Data that is not FollowRequests leaves the view as it was, including any state left from an
     * earlier bind.
     */
    override fun bind(data: Any?) {
        if (data is FollowRequests) {
            itemView.setOnClickListener {
                actionListener?.openFollowRequests()
            }
            // The two containers are always toggled as a pair, so a recycled view never shows
            // both.
            if (data.requests.isEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.no_requests_view).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.request_group_view).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.no_requests_view).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.request_group_view).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.follow_message).text = data.metaData.message
                // Avatar URLs keep the order of the requests and are passed to bindProfiles from
                // AvatarViewHolder.
                val urls = arrayListOf<String>()
                data.requests.forEach {
                    urls.add(it.followerProfilePic)
                }
                bindProfiles(
                    urls,
                    itemView.findViewById(R.id.user_image),
                    itemView.findViewById(R.id.profiles_collage)
                )
            }
        }
    }

    companion object {
        /**
         * Holds the same value as FollowRequestItemViewHolder.VIEW_TYPE.
         */
        val VIEW_TYPE = 0
    }
}
