/*
 * Routes LiveData changes for ExpandedPortraitOverlay by the type it was built with. Type 0
 * unwraps a LiveEvent and posts a non-null Int to viewerCountData. Any other type hands a non-null
 * DonationEffect to the overlay's listener.
 */
package app.audio

import androidx.lifecycle.Observer
import app.donation.DonationEffect
import gg.veldafen.streamer.utils.LiveEvent

class AudioObserver(val parent: ExpandedPortraitOverlay, val type: Int) : Observer<Any?>
{
	override fun onChanged(obj: Any?) { when (type) {
		0 -> { val event = obj as LiveEvent<*>

            // the event's content is taken only once
            val content: Any? = event.getContentIfNotHandled()
            val audioLevel = content as Int?
            if (audioLevel != null)
                parent.sharedViewModel.viewerCountData.postValue(audioLevel)
        }
		else -> {
            obj as DonationEffect?
            if (obj != null)
                parent.listener.onEvent(obj)
        }
	}}
}
