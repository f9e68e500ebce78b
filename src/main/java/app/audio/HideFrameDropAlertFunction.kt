/*
 * Wraps hideFrameDropAlert as a Boolean-to-Unit function with the view and overlay bound.
 */
package app.audio

import android.view.View

class HideFrameDropAlertFunction(private val v: View, private val th: ExpandedPortraitOverlay) :
    Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        th.hideFrameDropAlert(v, p1)
    }
}
