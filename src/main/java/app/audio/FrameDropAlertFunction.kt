/*
 * Hides the bitrate advice view when called. With dontAskAgain true, it also moves the overlay's
 * next frame drop alert time to one minute from now.
 */
package app.audio

import android.view.View
import gg.veldafen.android.R

class FrameDropAlertFunction(val overlayView: View, val expandedOverlay: ExpandedOverlay) : (Boolean) -> Unit
{
	override fun invoke(dontAskAgain: Boolean) {
		overlayView.findViewById<View>(R.id.adjust_bitrate_info).visibility = View.GONE
		if (dontAskAgain)
			expandedOverlay.nextFrameDropAlertTime = System.currentTimeMillis() + 60_000
	}
}
