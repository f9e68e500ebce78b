package androidx.appcompat.widget

import android.view.View
import api.converter.CoroutineErrorContext
import app.stream.service.rtmpUpdateCall
import kotlinx.coroutines.launch
import gg.veldafen.streamer.service.StreamService
import overlay.OverlayController

/**
 * Project code that R8 merged into a class under this library package name (it is in no served
 * jar): delayed tasks of the stream bubble, the kind picks the target's type.
 * 15: StreamService's live heartbeat, armed for 30 s at the first connect and removed by stopCapture:
 * it tells the server the stream is still live (POST rtmp/update), which arms it again for 30 s.
 * 16: the bubble's tooltip anchor is hidden 4 s after start once the tooltip was seen.
 * 18: the follow-up ViewHideRunnable posts to a view it hid (no caller uses that path yet).
 */
class StreamDelayedTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            15 -> (target as StreamService).let { it.scope.launch(CoroutineErrorContext.exceptionContext) { rtmpUpdateCall(it) } }
            16 -> (target as OverlayController).setWidgetVisible(false)
            else -> (target as View).requestLayout()
        }
    }
}
