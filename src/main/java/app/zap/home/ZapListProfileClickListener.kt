/*
 * Handles a profile click on the zap list by an action code. For code 0 it logs a Firebase
 * "Profile" event. It then opens the stored primary club when both login tokens are present, or
 * the auth screen when they are not. Any other code reloads the zaps and clears the shared upload
 * status.
 */
package app.zap.home

import android.util.Log
import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.dravaro.ui.zap.home.HomeAllZapListFragment

class ZapListProfileClickListener(private val fragment: HomeAllZapListFragment, private val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            ACTION_PROFILE -> {
                // requireContext throws if the fragment is not attached, before anything is
                // logged.
                val context = fragment.requireContext()
                Log.e("AnalyticsApiImpl ", "track - Profile")
                // An analytics failure is caught and logged, so it cannot stop the navigation
                // below.
                try {
                    FirebaseAnalytics.getInstance(context).logEvent("Profile", null)
                } catch (e: Exception) {
                    Log.e("AnalyticsApiImpl", "Analytics track exception $e")
                }

                // Logged in only when both the access token and the primary club token are stored
                val isLoggedIn = Prefs.contains("access_token") && Prefs.getString("access_token", "").length > 0 &&
                        Prefs.contains("primary_club_token") && Prefs.getString("primary_club_token", "").length > 0
                if (isLoggedIn) {
                    // A null Prefs.getPreferences() throws here, before any navigation happens.
                    val prefs = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // If the primary_club key is absent, the empty default string is passed to
                    // openClub as is.
                    fragment.openClub(prefs.getString("primary_club", "")!!)
                } else {
                    fragment.openAuth(false)
                }
            }

            else -> {
                fragment.reloadZaps()
                fragment.viewModel.uploadStatus.value = null
            }
        }
    }

    companion object {
        const val ACTION_PROFILE = 0
    }
}
