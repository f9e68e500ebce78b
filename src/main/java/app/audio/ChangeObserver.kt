package app.audio

import androidx.lifecycle.Observer
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import overlaycontrols.OverlayViewModel.ControlEvent.FORCE_RECONNECT

// Type 0 forwards chat replies; any other type forces a reconnect when the value is true
class ChangeObserver(
    private val owner: ExpandedOverlay,
    private val changeType: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (changeType) {
            0 -> {
                // The cast is unchecked at compile time; a value of another type throws here.
                owner.sharedViewModel.chatReplyData.postValue(value as ChatReplyOverlayModel)
            }

            else -> {
                // A null value makes this cast throw instead of being treated as false.
                if (value as Boolean) {
                    owner.sharedViewModel.postStreamEvent(FORCE_RECONNECT)
                }
            }
        }
    }
}
