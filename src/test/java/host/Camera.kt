package host

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.view.Surface
import android.view.TextureView
import android.view.View
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowNativeImageReader
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.WeakHashMap

/**
 * The device's camera, as far as the app sees it (with GraphicsMode NATIVE; the start and the camera's tests
 * name [Sensor] and [Reader] in their @Config): a preview surface becomes available when the app shows one,
 * and a still capture sends what the camera sees ([sees], a JPEG) to each image reader that it targets.
 */
object Camera {
    var sees: ByteArray? = null

    private val readers = WeakHashMap<Surface, ImageReader>()
    private val frames = WeakHashMap<ImageReader, ByteArray>()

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

    /** A still capture: each reader that [request] targets gets a frame of what the camera sees, and is told so. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    class Sensor : ShadowCameraCaptureSessionImpl() {
        @Implementation
        override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            val photo = sees ?: return 1
            for (surface in request.targets) {
                val reader = readers[surface] ?: continue
                frames[reader] = photo
                ImageReader::class.java.getDeclaredMethod("postEventFromNative", Any::class.java)
                    .apply { isAccessible = true }.invoke(null, WeakReference(reader))
            }
            return 1
        }
    }

    /** An image reader whose surface the camera can fill: its next image is the camera's frame, if one came. */
    @Implements(ImageReader::class)
    class Reader : ShadowNativeImageReader() {
        @RealObject
        private lateinit var reader: ImageReader

        @Implementation
        override fun getSurface(): Surface = super.getSurface().also { readers[it] = reader }

        @Implementation
        protected fun acquireLatestImage(): Image? = frame() ?: reflector(Original::class.java, reader).acquireLatestImage()

        @Implementation
        protected fun acquireNextImage(): Image? = frame() ?: reflector(Original::class.java, reader).acquireNextImage()

        private fun frame(): Image? = frames.remove(reader)?.let { Jpeg(it, reader.width, reader.height) }

        @ForType(ImageReader::class)
        interface Original {
            @Direct fun acquireLatestImage(): Image?
            @Direct fun acquireNextImage(): Image?
        }
    }

    /** A JPEG still: one plane that holds the whole file. */
    private class Jpeg(bytes: ByteArray, private val w: Int, private val h: Int) : Image() {
        private val plane = object : Plane() {
            private val buffer = ByteBuffer.wrap(bytes)
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = buffer
        }
        override fun getFormat() = android.graphics.ImageFormat.JPEG
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf<Plane>(plane)
        override fun close() {}
    }
}
