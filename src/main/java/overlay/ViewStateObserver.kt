package overlay

import androidx.lifecycle.Observer
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

/** The preview's start button shows "Starting..." while the stream is being created. */
class ViewStateObserver(val fragment: StreamerOverlayWidgetFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null value changes nothing.
        (value as Boolean?)?.let { fragment.setStartButtonState(!it) }
    }
}
