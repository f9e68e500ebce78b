package streaming

/** A stream's link to the RTMP server; ResultObserver 26 reacts to its status. */
class StreamConnection {
    enum class StreamStatus {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }
}
