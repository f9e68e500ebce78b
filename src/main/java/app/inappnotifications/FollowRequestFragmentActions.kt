/*
 * Turns taps on follow-request rows into follow-state calls on the fragment's view model, adapter
 * updates and navigation. Club unfollows first show a confirmation bottom sheet, and the nested
 * listener given to it runs the same unfollow and row update as the direct non-club path. Removing
 * a request also deletes the matching row from the adapter's list in place. Each method reads the
 * fragment's view model, adapter and nav controller when it is called, so calls must come while
 * the fragment is attached; requireContext throws otherwise.
 */
package app.inappnotifications

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.analytics.EventTracker
import app.analytics.UnfollowConfirmationBottomSheet
import com.dravaro.ui.inAppNotifications.FollowRequestFragment
import gg.veldafen.android.R

class FollowRequestFragmentActions(private val fragment: FollowRequestFragment) : NotificationActions {
    override fun onAcceptRequest(id: String) {
        // Accepting a request is a follow with the flag set to true on the profile id.
        fragment.viewModel.followClub(fragment.requireContext(), id, true)
    }

    override fun onUnfollowRequested(profileId: String, profilePic: String, isClub: Boolean) {
        // Clubs get a confirmation step; any other profile is unfollowed at once below.
        if (isClub) {
            UnfollowConfirmationBottomSheet(
                profileId,
                profilePic,
                FollowRequestUnfollowListener(fragment)
            ).show(fragment.childFragmentManager, "UnFollowConfirmationBottomSheet")
        } else {
            // The view model is told to unfollow before the row is marked, so the row's change is
            // local and does not wait for the view model.
            fragment.viewModel.followClub(fragment.requireContext(), profileId, false)
            fragment.adapter?.markNotFollowing(profileId)
        }
    }

    override fun onRequestRemoved(profileId: String, profileName: String, myFollowState: String, profileFollowState: String) {
        fragment.viewModel.followProfile(profileId, false)
        val adapter = fragment.adapter
        adapter?.let {
            val items = it.items
            // Only the first row whose follower id matches is removed; any later duplicates stay.
            val index = items.indexOfFirst { item ->
                item.followerProfileId == profileId
            }
            // The index is -1 when no row matches, and then the list is left as it is. The row is
            // removed from the list before notifyItemRemoved so that the item count the adapter
            // reports already matches.
            if (index > -1) {
                items.removeAt(index)
                it.notifyItemRemoved(index)
            }
        }
    }

    override fun openClubDetails(id: String, isFollowing: Boolean?) {
        // Navigates when isFollowing is false or null; true does nothing.
        if (isFollowing != true) {
            fragment.findNavController().navigate(
                R.id.clubDetailsFragment, bundleOf(
                    "clubId" to id,
                    "referrerPageType" to fragment.argPageName,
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
        fragment.viewModel.followProfile(profileId, true)
    }

    override fun openFollowRequests() {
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
     * Given to the bottom sheet as its EventTracker. trackEvent ignores the thumbnail and repeats
     * the direct unfollow path: a view model unfollow, then the row is marked not following.
     */
    class FollowRequestUnfollowListener(private val fragment: FollowRequestFragment) :
        EventTracker {
        override fun trackEvent(profileId: String, thumbnail: String) {
            fragment.viewModel.followClub(fragment.requireContext(), profileId, false)
            fragment.adapter?.markNotFollowing(profileId)
        }
    }
}
