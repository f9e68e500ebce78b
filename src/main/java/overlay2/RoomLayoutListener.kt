package overlay2

import android.view.View

/** Keeps the overlay's rooms panel matched to its model's room each time the host view is laid out again. */
class RoomLayoutListener(private val panel: RoomOverlayView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) =
        panel.showRoomState()
}
