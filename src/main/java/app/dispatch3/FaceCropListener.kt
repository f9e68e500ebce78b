package app.dispatch3

import android.view.Surface
import app.camera.preview.Camera2Preview
import gg.veldafen.streamer.StreamManager

/**
 * Written from its callers (StreamManager.overlayInit, PositionedOverlay): once the camera overlay's
 * surface exists on the GL thread, the camera preview records into it too.
 */
class FaceCropListener(val preview: Camera2Preview?, val manager: StreamManager) {
    fun onSurfaceReady(surface: Surface) {
        preview?.setRecordingSurface(surface)
    }
}
