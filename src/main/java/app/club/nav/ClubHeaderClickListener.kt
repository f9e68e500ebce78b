/*
 * Dispatches header clicks on ClubDetailsFragment by action code: 0 opens the club options sheet,
 * 1 navigates to the profile picture screen, and any other code collapses the create menu. Branch
 * 0 combines the club's details, the stored primary-club id and the fragment's club list before it
 * builds the sheet.
 */
package app.club.nav

import android.content.SharedPreferences
import android.view.View
import androidx.navigation.fragment.findNavController
import app.club.dialog.ClubDetailsOptionsSheet
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R

class ClubHeaderClickListener(private val fragment: ClubDetailsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The club counts as primary only if it is the stored primary club and the user
                // has more than one club.
                val clubDetails = fragment.clubDetails
                // The click does nothing while clubDetails is still null.
                if (clubDetails != null) {
                    val memberCount = clubDetails.memberCount
                    val clubId = clubDetails._id
                    // If the preferences object is null, the click throws the RuntimeException
                    // below instead of showing the sheet.
                    val preferences: SharedPreferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    val clubIdPrefs = preferences.getString("primary_club", "")!!
                    // Example: the stored id equals this club's _id, but myClubs holds one entry,
                    // so isPrimary is false.
                    val isPrimary = clubId == clubIdPrefs && fragment.myClubs.size > 1
                    ClubDetailsOptionsSheet(clubDetails, memberCount, isPrimary)
                        .show(fragment.childFragmentManager, fragment.tag)
                }
            }
            1 -> {
                fragment.findNavController().navigate(R.id.profilePictureFragment, null)
            }
            else -> {
                fragment.collapseFab()
            }
        }
    }
}
