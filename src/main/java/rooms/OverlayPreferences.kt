package rooms

import kotlinx.coroutines.Job

/**
 * State of the stream overlay's rooms panel: the room shown there (none until the streamer is in
 * one) and the job that follows it, which the panel's close click cancels.
 */
class OverlayPreferences {
    var room: Any? = null
    var handle: Job? = null
}
