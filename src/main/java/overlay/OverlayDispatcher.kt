package overlay

/**
 * Passes an overlay event (mode and payload) to the observers registered here; the announcement
 * runnables (announcements.ShowRoom/StreamAnnouncementRunnable, switch 0) then tell each observer
 * that the overlay was updated or reset.
 */
class OverlayDispatcher {
    interface Observer {
        fun onOverlayEvent(mode: Int, any: Any?)
        fun onOverlayUpdate()
        fun onOverlayReset()
    }

    val observerHashSet = HashSet<Observer>()

    fun dispatch(mode: Int, any: Any?) = observerHashSet.forEach { it.onOverlayEvent(mode, any) }
}
