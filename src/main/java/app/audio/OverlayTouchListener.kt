/*
 * On finger lift, removes both the recording overlay and the bubble when the bubble is attached.
 */
package app.audio

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

@SuppressLint("ClickableViewAccessibility")
class OverlayTouchListener(val controller: RecordingControls) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_UP) {
            if (controller.bubbleAdded) {
                controller.hideOverlay()
                controller.hideBubble()
            }
            // Every ACTION_UP is consumed, attached or not; other actions return false.
            return true
        }
        return false
    }
}
