/*
 * Switches a host view between full-screen and normal size by rewriting its layout params, then
 * notifies each registered fullscreen listener. The fullscreen flag turns repeated enter or exit
 * calls into no-ops.
 */
package youtube

import android.view.View
import android.view.ViewGroup
import java.util.HashSet
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

class FullscreenViewHelper(
    private val host: View
) {

    val listeners = HashSet<FullscreenListener>()
    private var fullscreen = false

    fun enterFullscreen() {
        if (fullscreen) return
        fullscreen = true

        host.layoutParams = host.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        for (l in listeners) {
            // Each listener receives a callback that calls exitFullscreen, so it can leave full
            // screen itself.
            l.onEnterFullscreen(host) { exitFullscreen() }
        }
    }

    fun exitFullscreen() {
        if (!fullscreen) return
        fullscreen = false

        host.layoutParams = host.layoutParams.apply {
            // On exit the height wraps content again while the width stays full.
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        for (l in listeners) {
            l.onExitFullscreen()
        }
    }
}
