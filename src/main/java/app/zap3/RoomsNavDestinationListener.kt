package app.zap3

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.registry.HomeNavHost
import gg.veldafen.android.R

class RoomsNavDestinationListener(
    val roomContainer: RoomContainerFragment
) : NavController.OnDestinationChangedListener{
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (destination.id == R.id.roomsListFragment) {
            val shouldShowBottomNav =
                roomContainer.navHostFragment?.childFragmentManager?.fragments?.get(0)?.isVisible == true

            // the bottom nav is only shown once the rooms list is on screen; otherwise it is left as it is
            if (shouldShowBottomNav) {
                (roomContainer.requireActivity() as HomeNavHost).setBottomNavigationVisible(true)
            }
        } else {
            (roomContainer.requireActivity() as HomeNavHost).setBottomNavigationVisible(false)
        }
    }

}
