package streamstate

/** The states the streaming overlay's control row shows (ObserverDispatcher 26). */
class StreamStateHolder {
    enum class State { STREAM_STARTED, STREAM_PAUSED, STREAM_RESUMED, MIC_UNMUTED, MIC_MUTED }
}
