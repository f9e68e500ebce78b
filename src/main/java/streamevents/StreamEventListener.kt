package streamevents

import app.streamer.core.StreamStateReceiver.StreamEvent

/** Hears the stream's start/stop events (StreamManager.streamEventListener). */
interface StreamEventListener {
    fun onStreamEvent(event: StreamEvent)
}
