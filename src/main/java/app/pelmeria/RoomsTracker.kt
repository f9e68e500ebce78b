package app.pelmeria

/** The rooms tracker (looked up in the ServiceRegistry) whose state the app clears when it restarts. */
interface RoomsTracker {
    fun reset()
}
