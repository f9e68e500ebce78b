/*
 * Handles a tap on a notification's follow button. It logs analytics, sends one follow action to
 * the holder's listener chosen by request and follow state, then redraws the button from the
 * profile it may have just changed. The same ProfileInfo is shared with NotificationViewHolder, so
 * flags set here persist for later taps and rebinds.
 */
package app.inappnotifications

import app.analytics2.ZapAnalytics
import android.view.View
import android.widget.TextView
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.ProfileInfo

internal class FollowButtonClickListener(
        private val isRequest: Boolean,
        private val requestItem: ProfileInfo,
        private val itemClickListener: NotificationViewHolder,
        private val btnFollow: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // analytics
        if (!isRequest || requestItem.accepted) {
            ZapAnalytics.trackFollowSimple(ZapAnalytics(itemClickListener.context),
                    "notifications_page", "", "",
                    requestItem.profileName,
                    requestItem.profileId, if (isRequest) "requested" else "following",
                    requestItem.myFollowState,
                    requestItem.myFollowState == FollowState.NOT_FOLLOWING.state
            )
        }

        if (!requestItem.accepted && isRequest) {
            requestItem.accepted = true
            itemClickListener.itemClickListener.onFollowAccepted(requestItem.profileId, requestItem.profileName, requestItem.myFollowState, "requested")
        } else if (requestItem.myFollowState == FollowState.FOLLOWING.state) {
            itemClickListener.itemClickListener.onUnfollowRequested(
                    requestItem.profileId,
                    requestItem.profilePic,
                    requestItem.myFollowState == FollowState.FOLLOWING.state
            )
        } else if (requestItem.myFollowState == FollowState.REQUESTED.state) {
            // FOLLOWING and REQUESTED both go to onUnfollowRequested. The last argument is true only
            // for FOLLOWING.
            itemClickListener.itemClickListener.onUnfollowRequested(
                    requestItem.profileId,
                    requestItem.profilePic,
                    requestItem.myFollowState == FollowState.FOLLOWING.state
            )
        } else if (requestItem.myFollowState == FollowState.NOT_FOLLOWING.state) {
            // The local state is set before the listener call, so the redraw at the end already
            // shows Requested or Following.
            updatedUserFollowState(requestItem)
            itemClickListener.itemClickListener.onAcceptRequest(requestItem.profileId)
        }
        itemClickListener.updateFollowButton(btnFollow, requestItem, isRequest)
    }

    /**
     * Set [FollowState] for user
     */
    private fun updatedUserFollowState(itemData: ProfileInfo) {
        // A private profile moves to REQUESTED and any other to FOLLOWING, the two states the
        // button then draws.
        itemData.myFollowState = if (itemData.`private`) {
            FollowState.REQUESTED.state
        } else {
            FollowState.FOLLOWING.state
        }
    }

}
