package app.stream.nav

import app.registry.HomeNavHost
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerNavHostFragment
import s1.l_2
import s1.x_2

class StreamNavDestinationListener(private val host: StreamerNavHostFragment) :
    l_2.b_2 {

    override fun a(controller: l_2, destination: x_2) {
        val id = destination.h

        // Chrome is hidden only on the game start and ongoing stream screens; any other
        // destination shows it again.
        if (id == R.id.StreamGameStartFragment || id == R.id.StreamOngoingFragment) {
            (host.requireActivity() as HomeNavHost).setChromeHidden(true)
        } else {
            (host.requireActivity() as HomeNavHost).setChromeHidden(false)
        }
    }
}
