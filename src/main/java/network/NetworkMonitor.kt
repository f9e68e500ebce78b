package network

/**
 * Tells listeners when the device's network comes and goes. StreamService looks one up in
 * ServiceRegistry for the bubble (TurnipApp registers ConnectivityMonitor).
 */
interface NetworkMonitor {
    fun interface Listener {
        fun onNetworkChanged(connected: Boolean)
    }

    fun addListener(listener: Listener)
}
