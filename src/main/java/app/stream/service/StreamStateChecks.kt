package app.stream.service

/**
 * StoppedState also counts as streaming, so callers treat a stopped stream like an active one.
 */
fun StreamState.isStreamingState(): Boolean {
    return this == StreamState.StreamingState || this == StreamState.StoppedState
}
