package app.flow

/** A tracker (looked up in the ServiceRegistry) whose state the app clears when it restarts. */
interface FlowTracker {
    fun reset()
}
