/*
 * Turns capture start and stop broadcasts, matched by the action strings in
 * ScreenProjection.CaptureAction, into handler messages. Each message's what code comes from
 * StreamEvent, so the handler's thread reacts to stream state.
 */
package app.streamer.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

/**
 * Receives stream event broadcasts and sends to handler
 */

class StreamStateReceiver(private val _streamEventHandler: Handler): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored.
        when (intent?.action) {
            ScreenProjection.CaptureAction.ACTION_CAPTURE_STARTED.action -> {
                _streamEventHandler.sendMessage(_streamEventHandler.obtainMessage(StreamEvent.STREAM_STARTED.value))
            }
            ScreenProjection.CaptureAction.ACTION_CAPTURE_STOPPED.action -> {
                _streamEventHandler.sendMessage(_streamEventHandler.obtainMessage(StreamEvent.STREAM_STOPPED.value))
            }
        }
    }

    enum class StreamEvent(val value: Int) {
        STREAM_STARTED(1001),
        STREAM_STOPPED(1002),
    }
}
