package host

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.os.Handler
import android.view.TextureView
import android.view.View
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowImageReader
import java.nio.ByteBuffer

/**
 * The device's camera, as far as the app sees it (the start and the camera's tests name [Sensor], Robolectric's
 * ShadowImageReader and [Planes] in their @Config): a preview surface becomes available when the app shows one,
 * and a still capture sends what the camera sees ([sees], a JPEG) to each image reader that it targets.
 */
object Camera {
    var sees: ByteArray? = null

    /** The system's part for a shown TextureView that waits for its surface: the surface becomes available. True if any did. */
    fun previewsAvailable(views: List<View>): Boolean {
        var any = false
        for (v in views) {
            if (v !is TextureView || v.isAvailable || v.width == 0) continue
            val listener = v.surfaceTextureListener ?: continue
            val texture = SurfaceTexture(false)
            v.setSurfaceTexture(texture)
            listener.onSurfaceTextureAvailable(texture, v.width, v.height)
            any = true
        }
        return any
    }

    /** A still capture: each image reader's surface that [request] targets gets a frame (Robolectric's reader posts it to its listener). */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    class Sensor : ShadowCameraCaptureSessionImpl() {
        @Implementation
        override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            if (sees == null) return 1
            for (surface in request.targets.filter { it.javaClass.name.endsWith("ShadowImageReader\$FakeSurface") })
                surface.unlockCanvasAndPost(surface.lockCanvas(null))
            return 1
        }
    }

    /** A frame that the camera took: one plane that holds the whole JPEG file it saw. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class Planes : ShadowImageReader.ShadowSurfaceImage() {
        @Implementation
        protected fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
            private val buffer = ByteBuffer.wrap(sees ?: ByteArray(0))
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = buffer
        })
    }
}
