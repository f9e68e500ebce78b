/*
 * Turns taps in the main in-app notification list into follow calls on the fragment's feed view
 * model, adapter updates and navigation. Club unfollows go through a confirmation bottom sheet
 * whose nested listener then unfollows and marks the row. Other profiles are unfollowed directly.
 */
package app.inappnotifications

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.analytics.EventTracker
import app.analytics.UnfollowConfirmationBottomSheet
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import gg.veldafen.android.R

class InAppNotificationsActions(private val fragment: InAppNotificationsFragment) :
    NotificationActions {
    /**
     * Accepting is a club follow with true.
     */
    override fun onAcceptRequest(id: String) {
        fragment.feedViewModel.followClub(fragment.requireContext(), id, true)
    }

    /**
     * Clubs need confirmation first; other profiles are unfollowed and marked as not following at
     * once.
     */
    override fun onUnfollowRequested(profileId: String, profilePic: String, isClub: Boolean) {
        if (isClub) {
            UnfollowConfirmationBottomSheet(
                profileId,
                profilePic,
                InAppUnfollowListener(fragment)
            ).show(fragment.childFragmentManager, "UnFollowConfirmationBottomSheet")
        } else {
            fragment.feedViewModel.followClub(fragment.requireContext(), profileId, false)
            fragment.adapter?.markNotFollowing(profileId)
        }
    }

    override fun onRequestRemoved(
        profileId: String,
        profileName: String,
        myFollowState: String,
        profileFollowState: String
    ) {
        // Only the view model is told; the row stays in this list, unlike the follow-request
        // screen, which removes it.
        fragment.feedViewModel.followProfile(profileId, false)
    }

    /**
     * Opens the full follow-request screen with no arguments.
     */
    override fun openFollowRequests() {
        fragment.findNavController().navigate(R.id.followRequestFragment, null)
    }

    /**
     * Navigates only when isFollowing is not true. The fragment's feedType is passed as the
     * referrer page type.
     */
    override fun openClubDetails(id: String, isFollowing: Boolean?) {
        if (isFollowing != true) {
            fragment.findNavController().navigate(
                R.id.clubDetailsFragment, bundleOf(
                    "clubId" to id,
                    "referrerPageType" to fragment.feedType,
                    "referrerZapId" to "",
                )
            )
        }
    }

    override fun onFollowAccepted(
        profileId: String,
        profileName: String,
        myFollowState: String,
        profileFollowState: String
    ) {
        fragment.feedViewModel.followProfile(profileId, true)
    }

    override fun openZapList(zapId: String) {
        fragment.findNavController()
            .navigate(
                R.id.homeAllBriraRioListFragment,
                bundleOf(
                    "zapId" to zapId,
                )
            )
    }

    /**
     * Handed to the bottom sheet. trackEvent ignores the thumbnail and unfollows with the feed
     * view model, then marks the adapter row as not following.
     */
    class InAppUnfollowListener(private val fragment: InAppNotificationsFragment) :
        EventTracker {
        override fun trackEvent(profileId: String, thumbnail: String) {
            fragment.feedViewModel.followClub(fragment.requireContext(), profileId, false)
            fragment.adapter?.markNotFollowing(profileId)
        }
    }
}
