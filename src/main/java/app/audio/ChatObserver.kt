/*
 * Forwards LiveData changes for ExpandedPortraitOverlay by type. Type 0 posts whether the stream
 * status equals LIVE to the footer's reconnectLiveData. Any other type posts the chat reply model
 * to chatReplyData.
 */
package app.audio

import androidx.lifecycle.Observer
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import overlay.OverlayState.StreamStatus

class ChatObserver(val parent: ExpandedPortraitOverlay, val type: Int) : Observer<Any>
{
	override fun onChanged(obj: Any) { when (type) {
		0 -> { obj as StreamStatus
			parent.viewModel.footerViewModel.reconnectLiveData.postValue(obj == StreamStatus.LIVE)
		}
		else -> { obj as ChatReplyOverlayModel
            parent.sharedViewModel.chatReplyData.postValue(obj);
        }
	}}
}
