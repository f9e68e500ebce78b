/*
 * Handles clicks on the create FAB, choosing by the item id it was built with. For id 0 a
 * signed-in user toggles the create options menu, while a signed-out user gets the login dialog
 * with false. Any other id always shows the login dialog with true. All view lookups go through
 * requireView, so the click must come while the fragment's view exists.
 */
package app.rooms.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.android.R

/*
 * CreateFabClickListener register for on click listener of create item fab button.
 */
class CreateFabClickListener(
	private val roomsListFragment: RoomsListFragment,
	private val itemId: Int
) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (itemId) {
			0 -> {
				// Signed in means the "access_token" key exists and its value is non-empty;
				// preferences that were never built make this throw.
				val isLoggedIn = (Prefs.getPreferences()
					?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
					.contains("access_token") &&
					(Prefs.getPreferences()
						?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
						.getString("access_token", "")!!.isNotEmpty()

				if (isLoggedIn) {
					// set the create create room fab click to open the bottom opetions
					if (roomsListFragment.requireView().findViewById<View>(R.id.create_fab_option).visibility != View.VISIBLE) {
						roomsListFragment.requireView().findViewById<FloatingActionButton>(R.id.create_fab)
							.backgroundTintList = ColorStateList.valueOf(roomsListFragment.resources.getColor(R.color.turnipGreyBlack))
						roomsListFragment.requireView().findViewById<FloatingActionButton>(R.id.create_fab)
							.setImageResource(R.drawable.ic_fab_close)
						roomsListFragment.requireView().findViewById<View>(R.id.create_fab_option).visibility = View.VISIBLE
						roomsListFragment.requireView().findViewById<ImageView>(R.id.fab_overlay).visibility = View.VISIBLE
					} else {
						roomsListFragment.resetCreateFab()
					}
				} else {
					// Signed-out users on id 0 get the login dialog with false, unlike the other
					// branch, which passes true.
					roomsListFragment.showLoginDialog(false)
				}
			}
			else -> roomsListFragment.showLoginDialog(true)
		}
	}

}
