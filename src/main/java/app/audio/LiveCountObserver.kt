/*
 * Type 0 reposts control events to the portrait overlay's shared state. Any other type writes the
 * Int into live_count; a null shows as "null", and a missing view is skipped.
 */
package app.audio

import android.widget.TextView
import androidx.lifecycle.Observer
import gg.veldafen.android.R
import overlaycontrols.OverlayViewModel.ControlEvent

class LiveCountObserver(val parent: ExpandedPortraitOverlay, val type: Int) : Observer<Any?>
{
	override fun onChanged(obj: Any?) { when (type) {
		0 -> { obj as ControlEvent
            parent.sharedViewModel.postStreamEvent(obj)
        }
		else -> { obj as Int?
            parent.overlayView?.findViewById<TextView>(R.id.live_count)?.text = obj.toString();
        }
	}}
}
