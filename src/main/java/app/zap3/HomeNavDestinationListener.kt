/*
 * Shows or hides the host activity's bottom navigation as the home navigation graph moves between
 * destinations. It is shown on the all-zap list and in-app notifications, and hidden on every
 * other destination. The host fragment's nav host supplies the first child fragment, whose
 * visibility is checked.
 */
package app.zap3

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.registry.HomeNavHost
import gg.veldafen.android.R

class HomeNavDestinationListener(
    val host: ZapContainerFragment
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        when (destination.id) {
            R.id.homeAllZapListFragment, R.id.inAppNotifications -> {
                // the bottom nav is only shown once the first child is on screen; otherwise it is left as it is
                if (host.navHostFragment?.childFragmentManager?.fragments?.isNotEmpty() == true) {
                    // The emptiness check runs first so that get(0) is never reached on an empty
                    // fragment list. If the first child exists but is not visible, the bottom nav
                    // keeps whatever state it had.
                    if (host.navHostFragment?.childFragmentManager?.fragments?.get(0)?.isVisible == true) {
                        (host.requireActivity() as HomeNavHost).setBottomNavigationVisible(true)
                    }
                }
            }
            else -> {
                (host.requireActivity() as HomeNavHost).setBottomNavigationVisible(false)
            }
        }
    }
}
