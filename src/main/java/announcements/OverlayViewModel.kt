package announcements

import androidx.lifecycle.ViewModel

/** Owns the overlay event type that the announcement runnables (switch 0) hand to an overlay.OverlayDispatcher. */
class OverlayViewModel : ViewModel() {
    class OverlayEvent(val mode: Int, val any: Any?)
}
