/*
 * Handles panel clicks on ClubDetailsFragment by action code: 0 moves the club pager to page 1, 1
 * opens the notifications sheet, 2 opens the interest picker, 3 opens the chat room creator, and
 * any other code starts linking a YouTube account. The interest picker reports back through
 * InterestSelectionListener, and the room creator reports to the fragment itself through its
 * callback field.
 */
package app.club.nav

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.club.sheets.ClubNotificationsSheet
import app.interest.AllInterestListDialogFragment
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.data.roomhome.Club
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R
import ui.createroom.CreateNewRoomDialogFragment

/**
 * Click listener for views of [ClubDetailsFragment]; [action] selects which view is handled.
 */
class ClubPanelClickListener(private val fragment: ClubDetailsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (fragment.findCachedViewById(R.id.clubViewPager) as ViewPager2).currentItem = 1
            }
            1 -> {
                val clubDetails = fragment.clubDetails
                // If the club has no details yet, or its subscription type is null, the sheet
                // opens preset to NotificationType.sometimes.
                val notificationSubscriptionType = clubDetails?.notificationSubscriptionType ?: NotificationType.sometimes
                ClubNotificationsSheet(notificationSubscriptionType).show(fragment.childFragmentManager, fragment.tag)
            }
            2 -> {
                // The click time in milliseconds goes to InterestSelectionListener, which passes
                // it to each of its dismissWidget analytics calls.
                val id = System.currentTimeMillis()

                // Get the cached topics list.
                val allInterests = fragment.shareViewModel.value.allInterests
                // Topics are null when the shared view model holds no interests; that null is
                // passed to the dialog unchanged.
                val cachedTopics = allInterests?.data?.topics

                val dialogFragment = AllInterestListDialogFragment.Factory.newInstance(
                    cachedTopics,
                    null,
                    false,
                    false,
                    InterestSelectionListener(fragment, id),
                )
                // A non-cancelable dialog can't be dismissed by back press or by tapping outside
                // it.
                dialogFragment.isCancelable = false
                dialogFragment.show(fragment.childFragmentManager, fragment.tag)
            }
            3 -> {
                // The create menu is collapsed first, so it is closed before the room dialog
                // appears.
                fragment.collapseFab()
                val clubId2 = fragment.clubId
                val clubList = emptyList<Club>()
                val clubRoomType = RoomType.CHAT
                val arguments = Bundle()
                arguments.putBoolean("is_a_club_room", true)
                // The club id is stored under the club_name key.
                arguments.putString("club_name", clubId2)
                val createNewRoomDialogFragment = CreateNewRoomDialogFragment()
                // With the fragment as callback, room creation results go to ClubDetailsFragment.
                createNewRoomDialogFragment.callback = fragment
                createNewRoomDialogFragment.arguments = arguments
                createNewRoomDialogFragment.roomType = clubRoomType
                createNewRoomDialogFragment.clubs = clubList
                createNewRoomDialogFragment.show(fragment.childFragmentManager, fragment.tag)
            }
            else -> {
                // The flag is set before the sign-in flow is launched, so it is already true for
                // the whole flow.
                fragment.isLinkingYoutube = true
                // The launch is made on the grandparent fragment; requireParentFragment throws
                // IllegalStateException if either level is missing.
                val parentFragment = fragment.requireParentFragment().requireParentFragment()
                val sessionManager = fragment.sessionManager
                // Opens a Google OAuth consent request for offline access with read-only YouTube,
                // email and profile scopes; the authorization code comes back through the
                // redirect_uri.
                sessionManager.launch(parentFragment, "https://accounts.google.com/o/oauth2/v2/auth?access_type=offline&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fyoutube.readonly%20https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.email%20https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.profile&response_type=code&client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&redirect_uri=https%3A%2F%2Fapi.example%2Fapi%2Fv1%2Foauth%2Fredirect%2Fgoogle&prompt=consent")
            }
        }
    }
}
