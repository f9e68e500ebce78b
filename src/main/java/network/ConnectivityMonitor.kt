/*
 * Turns default-network callbacks into true on availability and false on loss, posted to the main
 * looper, where every listener added so far is called.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/** The device's default network, as ConnectivityManager reports it; listeners hear each change on the main thread. */
class ConnectivityMonitor(context: Context) : NetworkMonitor {
    /**
     * Copy-on-write lets addListener run on any thread while a posted loop iterates a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<NetworkMonitor.Listener>()
    private val main = Handler(Looper.getMainLooper())

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = tell(true)
        override fun onLost(network: Network) = tell(false)
    }

    init {
        // If the system service comes back null, no callback is registered and listeners never
        // hear anything.
        context.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(callback)
    }

    private fun tell(connected: Boolean) {
        main.post { listeners.forEach { it.onNetworkChanged(connected) } }
    }

    override fun addListener(listener: NetworkMonitor.Listener) {
        listeners += listener
    }
}
