/*
 * With item id 0 it reloads the rooms data. With any other id it shows a ClubInfoSheet through the
 * grandparent fragment's child fragment manager, which throws if the fragment has fewer than two
 * parent levels.
 */
package app.rooms.adapter

import android.view.View
import app.bottomsheet.ClubInfoSheet
import com.dravaro.ui.main.RoomsListFragment

class OptionsDialogClickListener(
	private val roomsListFragment: RoomsListFragment,
	private val itemId: Int
) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (itemId) {
			0 -> {
				roomsListFragment.loadRoomsData()
			}
			else -> {
				ClubInfoSheet().also {
					val fragmentManager = roomsListFragment.requireParentFragment().requireParentFragment().childFragmentManager
					it.show(
						fragmentManager,
						roomsListFragment.tag
					)
				}
			}
		}
	}
}
