package app.audio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import overlaycontrols.OverlayViewModel.ControlEvent

class ReconnectObserver(val parent: ExpandedPortraitOverlay, val type: Int) : Observer<Any?>
{
	override fun onChanged(obj: Any?) { when (type) {
		// A null count is ignored. peakCountData must be a MutableLiveData, or the cast throws. In
		// the other branch only true triggers FORCE_RECONNECT.
		0 -> { obj as Int?; val chatReplyOverlayModel = parent.sharedViewModel

            if (obj != null) {
                (chatReplyOverlayModel.peakCountData as MutableLiveData<Int>).postValue(obj)
            }
        }
		else -> { obj as Boolean; if (obj) parent.sharedViewModel.postStreamEvent(ControlEvent.FORCE_RECONNECT) }
	}}
}
