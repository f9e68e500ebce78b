package app.stream.nav

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.registry.HomeNavHost
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerNavHostFragment

class StreamNavDestinationListener(private val host: StreamerNavHostFragment) :
    NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val id = destination.id

        // The bottom navigation shows only on the game start (the tab's home) and ongoing stream
        // screens, as on the other tabs' first pages; any other destination hides it.
        if (id == R.id.StreamGameStartFragment || id == R.id.StreamOngoingFragment) {
            (host.requireActivity() as HomeNavHost).setBottomNavigationVisible(true)
        } else {
            (host.requireActivity() as HomeNavHost).setBottomNavigationVisible(false)
        }
    }
}
