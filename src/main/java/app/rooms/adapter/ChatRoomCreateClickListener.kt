/*
 * Acts on a click on the chat room create option, choosing by the item id it was built with. Id 0
 * shows a ClubInfoSheet. Any other id resets the create FAB and opens CreateNewRoomDialogFragment
 * for a club chat room. That dialog gets the stored primary club name, the fragment's owned clubs
 * and the fragment itself as its callback.
 */
package app.rooms.adapter

import android.os.Bundle
import android.view.View
import app.bottomsheet.ClubInfoSheet
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.main.RoomsListFragment
import ui.createroom.CreateNewRoomDialogFragment

class ChatRoomCreateClickListener(
	private val roomsListFragment: RoomsListFragment,
	private val itemId: Int
) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (itemId) {
			0 -> {
				ClubInfoSheet().also {
					// The sheet uses the child fragment manager of the fragment two levels up, so
					// requireParentFragment throws unless the rooms list is nested at least that
					// deep.
					val fragmentManager =
						roomsListFragment.requireParentFragment().requireParentFragment().childFragmentManager
					it.show(
						fragmentManager,
						roomsListFragment.tag
					)
				}
			}
			else -> {
				roomsListFragment.resetCreateFab()

				// A missing "primary_club" entry gives an empty club name rather than null.
				val club = (Prefs.getPreferences()
					?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
					.getString("primary_club", "")!!
				val roomType = RoomType.CHAT
				val clubList = roomsListFragment.ownedClubs

				val createNewRoomDialogFragment = CreateNewRoomDialogFragment().apply {
					this.arguments = Bundle().also {
						it.putBoolean("is_a_club_room", true)
						it.putString("club_name", club)
					}
					this.callback = roomsListFragment
					this.roomType = roomType
					this.clubs = clubList
				}

				createNewRoomDialogFragment.show(
					roomsListFragment.childFragmentManager,
					roomsListFragment.tag
				)
			}
		}
	}
}
