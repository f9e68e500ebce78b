package recording

/** States of a screen recording session. */
enum class ConnectionState {
    STOPPED,
    STARTED,
    RECORDING,
    PAUSED,
    RESUMED
}
