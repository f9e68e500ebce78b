package app.streamer.overlay

import android.content.Context
import android.view.OrientationEventListener
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

/**
 * Re-fits the preview's camera texture when the device turns, as StreamOrientationListener does
 * for the running stream.
 */
class OrientationChangeListener(
    val fragment: StreamerOverlayWidgetFragment,
    context: Context
) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        fragment.cameraPreview?.let { preview ->
            val view = preview.textureView
            preview.configureTransform(view.width, view.height)
        }
    }
}
