// Stand-in for the RTMP client library's connection callback interface (the library is not served):
// the publisher reports connection, bitrate and frame-drop events through it.
package flv

interface ConnectChecker {
    fun onConnectionStarted()
    fun onConnectionSuccess()
    fun onConnectionFailed(reason: String)
    fun onBitrateUpdate(bitrate: Long, internalReconnect: Boolean?)
    fun onDisconnect()
    fun onVideoFrameDrop(frames: Long)
    fun onForceReconnect()

    /** The share of dropped frames the publisher reports every ten seconds. */
    fun reportDropPercentage(percent: Long) = onVideoFrameDrop(percent)

    /** A reconnect asked for from the overlay. */
    fun prepareReconnect() = onForceReconnect()
}
