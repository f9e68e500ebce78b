package app.streamer.core

import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import kotlin.math.max

// Wrapper class for MediaProjection and VirtualDisplay
class ScreenProjection(val mediaProjection: MediaProjection, projectionDimensions: ProjectionDimensions, appState: Callback) {
    var virtualDisplay: VirtualDisplay? = null

    val callback: Callback

    var width: Int
    var height: Int
    val density: Int

    init {
        callback = appState

        width = projectionDimensions.width
        height = projectionDimensions.height
        density = projectionDimensions.density
        // An app that targets Android 14 gets no virtual display from a projection without a callback.
        mediaProjection.registerCallback(object : MediaProjection.Callback() {}, null)

        // Landscape when width exceeds height. A square screen is treated as portrait.
        val targetSize = if (projectionDimensions.width > projectionDimensions.height) {
            Pair(1920f, 1080f)
        } else {
            Pair(1080f, 1920f)
        }

        // Scale the screen as close to FullHD as we can give we might be landscape or portrait orientation
        val scaleFactor = if (projectionDimensions.width > projectionDimensions.height) {
            // The larger ratio makes both sides fit within the target. For 2400x1080:
            // max(2400/1920, 1080/1080) = 1.25, giving 1920x864.
            max(projectionDimensions.width / targetSize.first, projectionDimensions.height / targetSize.second)
        } else {
            max(projectionDimensions.width / targetSize.first, projectionDimensions.height / targetSize.second)
        }

        // A factor below 1 enlarges the size. For 1280x720: max(0.667, 0.667) gives 1920x1080.
        // toInt truncates the fraction.
        width = (projectionDimensions.width / scaleFactor).toInt()
        height = (projectionDimensions.height / scaleFactor).toInt()

    }

    data class ProjectionDimensions(val width: Int, val height: Int, val density: Int)

    interface Callback {
        fun onCaptureStopped()
        fun onCaptureStarted()

    }

    // Enum our INTENT values to broadcast
    enum class CaptureAction(val action: String) {
        ACTION_CAPTURE_STARTED("gg.veldafen.android.ACTION_CAPTURE_STARTED"),
        ACTION_CAPTURE_STOPPED("gg.veldafen.android.ACTION_CAPTURE_STOPPED")
    }
}
