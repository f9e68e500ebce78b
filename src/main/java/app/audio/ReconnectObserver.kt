package app.audio

import androidx.lifecycle.Observer
import overlaycontrols.OverlayViewModel.ControlEvent

class ReconnectObserver(val parent: ExpandedPortraitOverlay, val type: Int) : Observer<Any?>
{
	override fun onChanged(value: Any?) { when (type) {
		// A null count is ignored. In the other branch only true triggers FORCE_RECONNECT.
		0 -> { value as Int?

            if (value != null) {
                parent.sharedViewModel.peakCountData.postValue(value)
            }
        }
		else -> { value as Boolean; if (value) parent.sharedViewModel.postStreamEvent(ControlEvent.FORCE_RECONNECT) }
	}}
}
