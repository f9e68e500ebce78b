/*
 * Handles a profile click, choosing by item id. For id 0 a signed-in user gets a "Profile"
 * Firebase Analytics event and is sent to the profile for the stored primary club. For id 0 a
 * signed-out user gets nothing. Any other id shows the login dialog with false.
 */
package app.rooms.adapter

import android.util.Log
import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.dravaro.ui.main.RoomsListFragment

/*
 * ProfileTrackClickListener to navigate from RoomsListFragment to the profile page
 * and track user action
 */
class ProfileTrackClickListener(
	private val roomsListFragment: RoomsListFragment,
	private val itemId: Int
) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (itemId) {
			0 -> {
				val isLoggedIn = (Prefs.getPreferences()
					?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
					.contains("access_token") &&
					(Prefs.getPreferences()
						?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
						.getString("access_token", "")!!.isNotEmpty()
				// There is no else branch, so a signed-out click with id 0 does nothing at all.
				if (isLoggedIn) {
					val context = roomsListFragment.requireContext()
					Log.e("AnalyticsApiImpl ", "track - Profile")
					// Analytics errors are caught and logged, so a failed event never stops the
					// navigation below.
					try {
						FirebaseAnalytics.getInstance(context).logEvent("Profile", null)
					} catch (e: Exception) {
						Log.e("AnalyticsApiImpl", "Analytics track exception ${e.message}")
					}

					// A missing "primary_club" entry is passed to navigateToProfile as an empty
					// string.
					val primaryClub = (Prefs.getPreferences()
						?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
						.getString("primary_club", "")!!

					roomsListFragment.navigateToProfile(primaryClub)
				}
			}
			else -> roomsListFragment.showLoginDialog(false)
		}
	}
}
