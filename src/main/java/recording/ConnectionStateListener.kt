/*
 * Callback that a Recorder's start receives to report session state changes; the state may be
 * null.
 */
package recording

fun interface ConnectionStateListener {
    fun onStateChanged(state: ConnectionState?)
}
