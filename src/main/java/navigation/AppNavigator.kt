/*
 * Lets the new-feature tour move the app around: it records which home tab to show in a static
 * field on HomeActivity, or restarts the app. A restart clears the rooms and flow trackers, then
 * opens the splash screen and finishes the calling activity.
 */
package navigation

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.flow.FlowTracker
import app.registry.ServiceRegistry
import app.pelmeria.RoomsTracker
import app.tour.NewFeatureTour
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.home.HomeActivityAdapter
import gg.veldafen.android.ui.splashscreen.SplashScreenActivity

class AppNavigator : NewFeatureTour {

    override fun selectHomeTab(tabIndex: Int) {
        // Indexes 0 to 4 map to tabs; any other value, including a negative one, falls back to the
        // friend feed.
        HomeActivity.selectedTab = when (tabIndex) {
            0 -> HomeActivityAdapter.TabName.ZAP_FRIEND_FEED
            1 -> HomeActivityAdapter.TabName.ZAP_EXPLORE_FEED
            2 -> HomeActivityAdapter.TabName.NOTIFICATION
            3 -> HomeActivityAdapter.TabName.ROOM
            4 -> HomeActivityAdapter.TabName.STREAMING
            else -> HomeActivityAdapter.TabName.ZAP_FRIEND_FEED
        }

    }

    override fun restartApp(context: FragmentActivity) {
        // Trackers are reset before the splash screen launches, and each reset is skipped if that
        // service is not registered.
        ServiceRegistry
            .getService(RoomsTracker::class.java)
            ?.reset()

        ServiceRegistry
            .getService(FlowTracker::class.java)
            ?.reset()

        context.startActivity(Intent(context, SplashScreenActivity::class.java))
        // Finishing after startActivity closes the current activity so the splash screen takes
        // over.
        context.finish()
    }
}
