package network

/**
 * Tells listeners when the device's network comes and goes. StreamService looks one up in
 * ServiceRegistry for the bubble; none is registered, so the lookup gives null and nothing is added.
 */
interface NetworkMonitor {
    fun interface Listener {
        fun onNetworkChanged(connected: Boolean)
    }

    fun addListener(listener: Listener)
}
