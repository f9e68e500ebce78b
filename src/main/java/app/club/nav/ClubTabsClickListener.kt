/*
 * Handles tab clicks on ClubDetailsFragment by action code: 0 moves the pager to page 2, 1 calls
 * onActionClicked, and any other code opens CreateNewRoomDialogFragment for an audio room. The
 * room setup matches action 3 of ClubPanelClickListener except for the room type. Unlike that
 * branch, it does not collapse the create menu first.
 */
package app.club.nav

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.data.roomhome.Club
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R
import ui.createroom.CreateNewRoomDialogFragment

class ClubTabsClickListener(private val fragment: ClubDetailsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (fragment.findCachedViewById(R.id.clubViewPager) as ViewPager2).currentItem = 2
            }
            1 -> {
                fragment.onActionClicked()
            }
            else -> {
                // The club id is sent under the club_name key, with is_a_club_room set to true and
                // an empty club list.
                val clubId = fragment.clubId
                val clubList = emptyList<Club>()
                val clubRoomType = RoomType.AUDIO
                val arguments = Bundle()
                arguments.putBoolean("is_a_club_room", true)
                arguments.putString("club_name", clubId)
                val createNewRoomDialogFragment = CreateNewRoomDialogFragment()
                // With the fragment as callback, the created room is reported back to
                // ClubDetailsFragment.
                createNewRoomDialogFragment.callback = fragment
                createNewRoomDialogFragment.arguments = arguments
                createNewRoomDialogFragment.roomType = clubRoomType
                createNewRoomDialogFragment.clubs = clubList
                createNewRoomDialogFragment.show(fragment.childFragmentManager, fragment.tag)
            }
        }
    }
}
