/*
 * Binds one follow-request row: name, username, relative time, avatar and a follow button. The
 * button's look comes from the two follow states in updateFollowButton. Taps on the avatar or the
 * description open club details. The delete icon reports onRequestRemoved, and the button's clicks
 * go to ClickHandler, which receives this holder and the button.
 */
package app.inappnotifications

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.FollowRequestItem
import gg.veldafen.android.R
import java.text.SimpleDateFormat
import java.util.Locale
import ui.util.UiUtil

class FollowRequestItemViewHolder(
    private val itemView: View,
    val context: Context,
    val itemClickListener: NotificationActions
) : BindableViewHolder(itemView) {

    /**
     * Any other data type leaves the recycled view untouched.
     */
    override fun bind(data: Any?) {
        if (data is FollowRequestItem) {
            itemView.findViewById<TextView>(R.id.user_name).text = data.followerName
            itemView.findViewById<TextView>(R.id.desc).text = data.followerUsername
            // This time may be replaced in updateFollowButton when the profile's request is still
            // pending.
            itemView.findViewById<TextView>(R.id.time_passed).text =
                UiUtil.formatRelativeTime(data.timestamp)
            (Glide.with(context)
                    .load(data.followerProfilePic).skipMemoryCache(true) as RequestBuilder<*>).into(itemView.findViewById<ImageView>(R.id.user_image))
            // Both tap targets pass null for isFollowing, which openClubDetails treats as not
            // following, so navigation proceeds.
            itemView.findViewById<View>(R.id.profile_image_container).setOnClickListener {
                itemClickListener.openClubDetails(data.followerProfileId, null)
            }
            itemView.findViewById<View>(R.id.desc_container).setOnClickListener {
                itemClickListener.openClubDetails(data.followerProfileId, null)
            }
            val followButton = itemView.findViewById<TextView>(R.id.follow_btn)
            itemView.findViewById<ImageView>(R.id.delete_request).setOnClickListener {
                itemClickListener.onRequestRemoved(
                    data.followerProfileId,
                    data.followerName,
                    data.myFollowState,
                    data.profileFollowState,
                )
            }
            // The button is styled before the click handler is attached, so the first tap sees the
            // current state.
            updateFollowButton(data, followButton)
            followButton.setOnClickListener(
                ClickHandler(
                    data, this, followButton
                )
            )
        }
    }

    /**
     * Checks the states in order: the profile's pending request first, then my pending request,
     * then my not-following state. Anything else is shown as following. Only the first match
     * applies.
     */
    fun updateFollowButton(data: FollowRequestItem, view: TextView) {
        // Hidden first so a recycled row shows the delete icon only when the profile's request is
        // pending.
        itemView.findViewById<ImageView>(R.id.delete_request).visibility = View.GONE
        // The profile has a pending request to me: the button reads "confirm" and the delete icon
        // is shown.
        if (data.profileFollowState == FollowState.REQUESTED.state) {
            itemView.findViewById<ImageView>(R.id.delete_request).visibility = View.VISIBLE
            view.setTextColor(context.resources.getColor(R.color.turnipGreyDarkest))
            view.text = context.getText(R.string.confirm)
            view.background = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.background_rounded_corner_white_14dp,
                null
            )
            // Replaces the timestamp-based time with updatedAt, parsed without a zone in the
            // device's default time zone. Text that does not fit the pattern makes parse throw.
            itemView.findViewById<TextView>(R.id.time_passed).text = UiUtil.formatRelativeTime(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).parse(data.updatedAt)!!.time
            )
        } else if (data.myFollowState == FollowState.REQUESTED.state) {
            // My own request is pending: the button reads "requested" in the dark style.
            view.setTextColor(context.resources.getColor(R.color.turnipWhite))
            view.text = context.getText(R.string.requested)
            view.background = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.background_rounded_corner_gray_black_14dp,
                null
            )
        } else if (data.myFollowState == FollowState.NOT_FOLLOWING.state) {
            view.setTextColor(context.resources.getColor(R.color.turnipGreyDarkest))
            view.text = context.getText(R.string.follow_back)
            view.background = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.background_rounded_corner_white_14dp,
                null
            )
        } else {
            // Every other value of myFollowState is shown as following.
            view.setTextColor(context.resources.getColor(R.color.turnipWhite))
            view.text = context.getText(R.string.following)
            view.background = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.background_rounded_corner_gray_black_14dp,
                null
            )
        }
    }

    companion object {
        /**
         * Equal to FollowRequestGroupViewHolder.VIEW_TYPE.
         */
        val VIEW_TYPE = 0
    }
}
