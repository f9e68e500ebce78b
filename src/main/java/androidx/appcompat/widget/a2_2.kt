package androidx.appcompat.widget

import android.view.View
import gg.veldafen.streamer.service.StreamService
import overlay.OverlayController

/**
 * Project code that R8 merged into a class under this library package name (it is in no served
 * jar): delayed tasks of the stream bubble, the kind picks the target's type.
 * 15: StreamService's live timeout, armed for 30 s at the first connect and removed by stopCapture;
 * nothing in the tree says what it did when it ran out, so it does nothing.
 * 16: the bubble's tooltip anchor is hidden 4 s after start once the tooltip was seen.
 * 18: the follow-up ViewHideRunnable posts to a view it hid (no caller uses that path yet).
 */
class a2_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            15 -> target as StreamService
            16 -> (target as OverlayController).setWidgetVisible(false)
            else -> (target as View).requestLayout()
        }
    }
}
