/*
 * Acts on a click on the audio room create option, choosing by the item id it was built with. Id 0
 * asks the rooms list fragment for its login dialog with the club-room flag false. Any other id
 * resets the create FAB, then opens CreateNewRoomDialogFragment for a club audio room. That dialog
 * gets the stored primary club name, the fragment's owned clubs and the fragment itself as its
 * callback.
 */
package app.rooms.adapter

import android.os.Bundle
import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.main.RoomsListFragment
import ui.createroom.CreateNewRoomDialogFragment

/*
 * AudioRoomCreateClickListener register for on click listener of audio room create option.
 */
class AudioRoomCreateClickListener(
	private val roomsListFragment: RoomsListFragment,
	private val itemId: Int
) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (itemId) {
			0 -> {
				val isAClubRoom = false
				roomsListFragment.showLoginDialog(isAClubRoom)
			}
			else -> {
				roomsListFragment.resetCreateFab()

				// A missing "primary_club" entry gives an empty club name rather than null.
				val club = (Prefs.getPreferences()
					?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
					.getString("primary_club", "")!!
				val roomType = RoomType.AUDIO
				val clubList = roomsListFragment.ownedClubs

				val createNewRoomDialogFragment = CreateNewRoomDialogFragment().apply {
					arguments = Bundle().also {
						it.putBoolean("is_a_club_room", true)
						it.putString("club_name", club)
					}
					callback = roomsListFragment
					this.roomType = roomType
					clubs = clubList
				}

				// The dialog is attached to the fragment's own child fragment manager under the
				// fragment's tag.
				createNewRoomDialogFragment.show(
					roomsListFragment.childFragmentManager,
					roomsListFragment.tag
				)
			}
		}
	}
}
