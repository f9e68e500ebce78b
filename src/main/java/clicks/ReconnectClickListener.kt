package clicks

import android.view.View
import app.audio.ExpandedPortraitOverlay
import gg.veldafen.android.R

/**
 * The portrait stream overlay's reconnect button (kind 8, the only one): opens or closes the
 * reconnect panel, as the landscape footer's ivReconnect does, and hides the frame-drop alert.
 */
class ReconnectClickListener(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val overlay = target as ExpandedPortraitOverlay
        val overlayView = argument as View
        overlay.toggleView(overlayView.findViewById(R.id.stream_reconnect_panel))
        overlay.hideFrameDropAlert(overlayView, true)
    }
}
