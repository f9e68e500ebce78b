/*
 * Routes a click on the club details screen to one action chosen by the constructor's type code: 0
 * returns the club view pager to its first page, 1 and 2 call the fragment's share and
 * college-page methods, and any other value opens the room-creation dialog for this club.
 */
package app.club.nav

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.club.ClubDetailsFragment
import ui.createroom.CreateNewRoomDialogFragment
import gg.veldafen.android.R

class ClubDetailsClickListener(
    private val fragment: ClubDetailsFragment,
    // selects which click action this listener performs
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type){
            0->{
                fragment.requireView().findViewById<ViewPager2>(R.id.clubViewPager).currentItem=0
            }
            1->{
                fragment.shareClub()
            }
            2->{
                fragment.openCollegePage()
            }

            else -> {
                // The FAB is collapsed first; the dialog then gets the fragment as its callback,
                // the audio room type and an empty club list, with the club id sent under the
                // "club_name" key.
                fragment.collapseFab()
                val clubId = fragment.clubId
                val dialog = CreateNewRoomDialogFragment()
                val bundle = Bundle()
                bundle.putBoolean("is_a_club_room", true)
                bundle.putString("club_name", clubId)
                dialog.callback = fragment
                dialog.arguments = bundle
                dialog.roomType = RoomType.AUDIO
                dialog.clubs = emptyList()
                dialog.show(fragment.childFragmentManager, fragment.tag)
            }
        }
    }
}
