package app.streamer.ui

import androidx.lifecycle.Observer
import app.streamer.overlay2.StreamerOverlayPaymentWidgetFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

/**
 * One observer shared by the stream preview screens; kind picks the branch and target is the
 * fragment it acts on.
 */
class MultiFragmentObserver(val target: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> {
                // A started stream ends the "Starting..." state of the preview's start button.
                if (value == true) (target as StreamerOverlayWidgetFragment).setStartButtonState(true)
            }
            else -> (target as StreamerOverlayPaymentWidgetFragment).refresh()
        }
    }
}
