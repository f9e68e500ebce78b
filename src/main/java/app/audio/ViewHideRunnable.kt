/*
 * Type 0 hides the reconnect coachmark inside view. Any other type hides the view itself and then
 * posts a StreamDelayedTask with type 18 on it.
 */
package app.audio

import android.view.View
import androidx.appcompat.widget.StreamDelayedTask
import gg.veldafen.android.R

class ViewHideRunnable(val view: View, val type: Int) : Runnable
{
	override fun run() { when (type) {
		0 -> view.findViewById<View>(R.id.coachmark_reconnect_stream)
			.setVisibility(View.GONE)
		else -> { view.setVisibility(View.GONE); view.post(StreamDelayedTask(view, 18)) }
	}}
}
