/*
 * Counts StreamingState and StoppedState as streaming, and exposes that check statically for Java
 * callers.
 */
package app.stream.service

fun StreamState.isStreamingState(): Boolean {
    return this == StreamState.StreamingState.INSTANCE || this == StreamState.StoppedState.INSTANCE
}

object StreamStateChecks {
    @JvmStatic
    fun isStreamingState(state: StreamState): Boolean = state.isStreamingState()
}
