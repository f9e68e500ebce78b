/*
 * Binds one in-app notification row: background by read state, title text, the first profile's
 * avatar, click handlers and the notification's age. The follow button is drawn by
 * updateFollowButton, which FollowButtonClickListener also calls after each tap, so the same
 * ProfileInfo drives both the first draw and every redraw. Clicks on the description go through
 * ClickRouter kind 0, follow taps go through FollowButtonClickListener, and the decline icon goes
 * straight to the listener.
 */
package app.inappnotifications

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.notificaton.NotificationType
import com.dravaro.network.data.notificaton.ProfileInfo
import gg.veldafen.android.R
import ui.util.UiUtil

class NotificationViewHolder(
        itemView: View, context: Context,
        itemClickListener: NotificationActions
) : AvatarViewHolder(context, itemView) {

    val itemClickListener: NotificationActions

    override fun bind(data: Any?) {
        // Data of any other type leaves the row as it was last bound.
        if (data is InAppNotificationItem) {
            val item: InAppNotificationItem = data
            // Unread rows get turnipGreyDarkest and read rows get turnipGreyNewDarkest.
            val cardColor = context.resources.getColor(if (item.unread) {
                R.color.turnipGreyDarkest
            } else {
                R.color.turnipGreyNewDarkest
            })
            itemView.setBackgroundColor(cardColor)
            UiUtil.setHtmlText(itemView.findViewById(R.id.desc), item.title)

            // Only the first profile is shown. A null list throws, and an empty one throws on the
            // index.
            val profileData = item.profileList!![0]


            (Glide.with(context).load(profileData.profilePic).skipMemoryCache(true) as RequestBuilder<*>)
                    .into(itemView.findViewById<ImageView>(R.id.user_image))

            itemView.findViewById<View>(R.id.profile_image_container).setOnClickListener(
                    ClickHandler(0, this, profileData, data)
            )
            itemView.findViewById<View>(R.id.desc_container).setOnClickListener(
                    ClickRouter(0, this, profileData, data)
            )


            // The Confirm state and the decline icon depend on this being a FOLLOW_REQUEST
            // notification.
            val isFollowRequest: Boolean = item.type == NotificationType.FOLLOW_REQUEST.getType()


            val btnFollow = itemView.findViewById<TextView>(R.id.follow_btn)
            updateFollowButton(btnFollow, profileData, isFollowRequest)

            // follow button click listener
            btnFollow.setOnClickListener(
                    FollowButtonClickListener(isFollowRequest, profileData, this, btnFollow)
            )

            itemView.findViewById<ImageView>(R.id.delete_request)
                    .setOnClickListener {
                        // Declines the profile's follow request.
                        itemClickListener.onRequestRemoved(profileData.profileId, profileData.profileName, profileData.myFollowState, "requested")
                    }


            itemView.findViewById<TextView>(R.id.time_passed).setText(UiUtil.formatRelativeTime(item.timestamp))
        }
    }

    // Updates the follow button's text, colour and background for the profile's state
    fun updateFollowButton(
            btnFollow: TextView,
            profileData: ProfileInfo,
            isFollowRequest: Boolean
    ) {
        // The decline icon is hidden first so a recycled row never keeps it. It is shown again
        // only for an unaccepted follow request.
        itemView.findViewById<ImageView>(R.id.delete_request).visibility = View.GONE
        if (!profileData.accepted && isFollowRequest) {
            itemView.run {
                findViewById<ImageView>(R.id.delete_request).visibility = View.VISIBLE
            }
            btnFollow.run {
                setTextColor(context.resources.getColor(R.color.turnipGreyDarkest))
                text = context.getText(R.string.confirm)
                background = context.resources.getDrawable(R.drawable.background_rounded_corner_white_14dp, null)
            }
        } else {
            // Following and Requested share the white-on-dark look. Every other state,
            // NOT_FOLLOWING included, shows Follow back on white.
            if (profileData.myFollowState == FollowState.FOLLOWING.state) {
                btnFollow.run {
                    setTextColor(context.resources.getColor(R.color.turnipWhite))
                    text = context.getText(R.string.following)
                    background = context.resources.getDrawable(R.drawable.background_rounded_corner_gray_black_14dp, null)
                }
            } else if (profileData.myFollowState == FollowState.REQUESTED.state) {
                btnFollow.run {
                    setTextColor(context.resources.getColor(R.color.turnipWhite))
                    text = context.getText(R.string.requested)
                    background = context.resources.getDrawable(R.drawable.background_rounded_corner_gray_black_14dp, null)
                }
            } else {
                btnFollow.run {
                    setTextColor(context.resources.getColor(R.color.turnipGreyDarkest))
                    text = context.getText(R.string.follow_back)
                    background = context.resources.getDrawable(R.drawable.background_rounded_corner_white_14dp, null)
                }
            }
        }
    }

    companion object {
        const val viewType = 0
    }

    init {
        // The listener is public because ClickRouter and FollowButtonClickListener reach it
        // through this holder.
        this.itemClickListener = itemClickListener
    }
}
