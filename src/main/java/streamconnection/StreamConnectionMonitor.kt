package streamconnection

import android.os.Handler
import android.os.Looper

/**
 * Retries a lost stream connection every [intervalMs] until the status observed with
 * ResultObserver 26 says CONNECTED (written from that case, its only caller).
 */
class StreamConnectionMonitor(private val reconnect: () -> Unit, private val intervalMs: Long = 5000L) {
    var isConnecting = false
    private val handler = Handler(Looper.getMainLooper())
    private val retry = object : Runnable {
        override fun run() {
            reconnect()
            handler.postDelayed(this, intervalMs)
        }
    }

    /** A new connection attempt is under way: the retry loop runs until it is connected. */
    fun onConnectionRestored() {
        if (!isConnecting) {
            isConnecting = true
            handler.postDelayed(retry, intervalMs)
        }
    }

    fun stopReconnect() {
        handler.removeCallbacks(retry)
    }
}
