package gg.veldafen.streamer

import recording.ConnectionState
import recording.ConnectionStateListener

/**
 * Stores each non-null connection state update on the [StreamManager].
 */
class RecordingStateListener(val manager: StreamManager) : ConnectionStateListener {

  /**
   * Null updates are ignored, so the manager keeps the last known state.
   */
  override fun onStateChanged(state: ConnectionState?) {
    if (state != null) {
      manager.connectionState = state
    }
  }
}
