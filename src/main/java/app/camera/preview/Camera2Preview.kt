/*
 * Shows a front-camera preview on an AutoFitTextureView through Camera2, and can add a second
 * output surface so recording shares the preview's capture session. Opening starts when the
 * texture becomes available or openCameraIfPermitted runs: openCamera2 picks the front camera and
 * a preview size, fits the view's aspect ratio and transform, then opens the device. The device
 * state callback then builds either a preview-only session or, if a recording surface is waiting,
 * a session with both targets. A one-permit semaphore is taken before each open and released by
 * the state callback or on failure, so only one open is in flight at a time. After a disconnect of
 * an opened camera, an availability callback can reopen it when reopenEnabled is set.
 */
package app.camera.preview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import app.permissions.PermissionRequester
import app.registry.ServiceRegistry
import com.lanvora.customview.AutoFitTextureView
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import resolution.SizeAreaComparator

/**
 * errorListener, when present, receives open failures; reopenEnabled gates the automatic reopen in
 * the availability callback.
 */
@Suppress("DEPRECATION")
class Camera2Preview(
    private val context: Context,
    @JvmField
    val textureView: AutoFitTextureView,
    private val errorListener: ErrorListener?,
    private val reopenEnabled: Boolean
) {
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    private var previewSize: Size? = null
    /**
     * Recording target set by setRecordingSurface; onOpened checks it to choose between a
     * two-target session and a preview-only one.
     */
    private var pendingSurface: Surface? = null
    private var cameraId: String? = null
    /**
     * Set by onOpened when a surface is pending and cleared by stopRecording; setRecordingSurface
     * rebuilds the session only while it is true and otherwise opens the camera first.
     */
    private var recording = false
    private var previewSurface: Surface? = null
    /**
     * True from onOpened until a disconnect or stopPreview, so a disconnect can tell whether the
     * camera had actually been running.
     */
    private var cameraOpened = false
    /**
     * Set when an opened camera is disconnected and read by the availability callback to decide
     * whether to reopen.
     */
    private var reopenPending = false
    private val logTag = Camera2Preview::class.java.name

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        @SuppressLint("MissingPermission")
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            val permissions = listOf(Manifest.permission.CAMERA)
            val permissionRequester = ServiceRegistry.getService(
                PermissionRequester::class.java
            )
            // A missing PermissionRequester yields null, which is not true, so the camera stays
            // closed just as when permission is denied.
            if (permissionRequester?.hasPermissions(context, permissions) != true) {
                return
            }
            openCamera2(width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        // Returning true lets the view release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    /**
     * Used to post view changes, such as setTransform, onto the main thread.
     */
    private val mainHandler = Handler(context.mainLooper)

    /**
     * HandlerThread and Handler for queuing capture requests and capture callbacks
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    /**
     * Semaphore guarding the opening of the camera
     */
    private val cameraOpenLock = Semaphore(1)

    /**
     * Window manager used to read the display rotation
     */
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager


    /**
     * Callback class for Camera2 API
     */
    private val stateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            // Gives back the permit taken by openCamera2 or by the availability callback before
            // this open.
            cameraOpenLock.release()
            this@Camera2Preview.cameraDevice = cameraDevice
            cameraOpened = true
            reopenPending = false
            // With a pending surface, recording is set first so setRecordingSurface rebuilds the
            // session instead of opening the camera again.
            pendingSurface?.let {
                recording = true
                setRecordingSurface(it)
            }
            // Preview-only path: runs only when no recording surface is waiting and the texture
            // exists.
            if (pendingSurface == null && this@Camera2Preview.cameraDevice != null && textureView.isAvailable) {
                cameraDevice.let {
                    try {
                        this@Camera2Preview.captureSession?.close()
                        this@Camera2Preview.captureSession = null
                        val texture = textureView.surfaceTexture
                        val size = previewSize
                        if (size != null && texture != null) {
                            // The texture's buffer is sized to the chosen preview size before the
                            // Surface is made from it.
                            texture.setDefaultBufferSize(size.width, size.height)
                        }
                        previewRequestBuilder = cameraDevice.createCaptureRequest(
                            CameraDevice.TEMPLATE_PREVIEW
                        )
                        // Any earlier Surface on this texture is released before a new one
                        // replaces it.
                        previewSurface?.release()
                        val surface = Surface(texture)
                        previewSurface = surface
                        createPreviewSession(listOf(surface))
                    } catch (e: CameraAccessException) {
                    }
                }
            }
            configureTransform(textureView.width, textureView.height)
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraOpenLock.release()
            // reopenPending becomes true only if the camera had finished opening, so a disconnect
            // during an open does not trigger a reopen.
            reopenPending = cameraOpened
            cameraOpened = false
            cameraDevice.close()
            this@Camera2Preview.cameraDevice = null
        }

        // Unlike onDisconnected, an error leaves reopenPending unchanged and does not arm a
        // reopen.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            cameraOpenLock.release()
            cameraDevice.close()
            this@Camera2Preview.cameraDevice = null
        }
    }

    private val availabilityCallback = object : CameraManager.AvailabilityCallback() {
        @SuppressLint("MissingPermission")
        override fun onCameraAvailable(cameraId: String) {
            super.onCameraAvailable(cameraId)
            val id = this@Camera2Preview.cameraId ?: return
            // Reopening needs both an armed reopenPending and the constructor flag; otherwise
            // every availability event is ignored.
            if (!reopenPending || !reopenEnabled) {
                return
            }
            // Non-blocking: if another open holds the permit, this event is skipped rather than
            // waiting.
            if (!cameraOpenLock.tryAcquire()) {
                return
            }
            try {
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                cameraManager.openCamera(id, stateCallback, backgroundHandler)
            } catch (e: CameraAccessException) {
                // The state callback will not run after a failed openCamera call, so the permit is
                // returned here.
                cameraOpenLock.release()
                errorListener?.onError2(e)
            }
        }

        override fun onCameraUnavailable(cameraId: String) {
            super.onCameraUnavailable(cameraId)
        }

        override fun onCameraAccessPrioritiesChanged() {
            super.onCameraAccessPrioritiesChanged()
        }
    }

    /**
     * Targets are added to the current builder, so callers create a fresh builder first; otherwise
     * surfaces from an earlier session would stay as targets.
     */
    private fun createPreviewSession(surfaces: List<Surface>) {
        for (surface in surfaces) {
            previewRequestBuilder.addTarget(surface)
        }

        // Session setup is asynchronous; the session is stored and the repeating request started
        // only once onConfigured fires. Nothing happens if no device is open.
        cameraDevice?.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                captureSession = session
                cameraDevice?.let {
                    try {
                        // Let the camera run its automatic control routines for the preview.
                        previewRequestBuilder.set(
                            CaptureRequest.CONTROL_MODE,
                            CaptureRequest.CONTROL_MODE_AUTO
                        )

                        // Finally, we start displaying the camera preview.
                        captureSession?.setRepeatingRequest(/* request = */
                            previewRequestBuilder.build(), /* listener = */
                            null,  /* handler = */
                            backgroundHandler
                        )
                    } catch (e: CameraAccessException) {
                    } catch (e: IllegalStateException) {
                    }
                }
            }

            // On failure captureSession stays null and no frames are requested.
            override fun onConfigureFailed(session: CameraCaptureSession) {}
        }, backgroundHandler)
    }

    /**
     * Configures the [android.graphics.Matrix] transformation of the texture view for the
     * current preview size and display rotation.
     *
     * @param viewWidth  The width of the texture view
     * @param viewHeight The height of the texture view
     */
    fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Does nothing until openCamera2 has chosen a preview size.
        val size = previewSize
        if (null == size) {
            return
        }
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Width and height are swapped, treating the buffer as turned a quarter turn against the
        // view.
        val bufferRect = RectF(0f, 0f, size.height.toFloat(), size.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        // ROTATION_90 (1) gives 90 * (1 - 2) = -90 degrees and ROTATION_270 (3) gives +90. For a
        // 1920x1080 view and a 1280x720 preview, scale is max(1080/720, 1920/1280) = 1.5.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = max(
                viewHeight.toFloat() / size.height,
                viewWidth.toFloat() / size.width
            )
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            // A half-turn display only needs rotating; ROTATION_0 leaves the identity matrix.
            matrix.postRotate(180f, centerX, centerY)
        }
        // Posted to the main thread because this can be called from camera callbacks.
        mainHandler.post {
            textureView.setTransform(matrix)
        }
    }

    /**
     * Sets up the preview size for the front camera and opens it.
     */
    @SuppressLint("MissingPermission")
    fun openCamera2(width: Int, height: Int) {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Registered on each open; stopCameraMonitoring removes it.
        cameraManager.registerAvailabilityCallback(availabilityCallback, backgroundHandler)
        var held = false
        try {
            // Waits up to 2.5 s for the permit; on timeout the error is reported and no open is
            // tried.
            if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                errorListener?.onError2(java.lang.RuntimeException("Time out waiting to lock camera opening."))
                return
            }
            // Tracks whether the finally block still owns the permit; it is cleared once
            // openCamera hands ownership to the state callback.
            held = true
            val id = getFrontCameraId(cameraManager)
            // Without a front camera nothing is opened and no error is reported; finally returns
            // the permit.
            if (id != null) {
                cameraId = id
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                val map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                if (map == null) {
                    throw RuntimeException("Cannot get available preview/video sizes")
                }
                val sensorOrientation = cameraCharacteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0

                choose4by3Size(map.getOutputSizes(MediaRecorder::class.java))  // The result is not used.

                // The requested size uses the longer side as width. For a 1080x1920 portrait view
                // the aspect is 1920x1080, so a 1920x1080 option matches because 1920 * 1080 /
                // 1920 = 1080.
                previewSize = chooseOptimalSize(
                    map.getOutputSizes(SurfaceTexture::class.java),
                    max(width, height),
                    min(width, height),
                    Size(max(textureView.width, textureView.height), min(textureView.width, textureView.height))
                )

                // We fit the aspect ratio of TextureView to the size of preview we picked.
                previewSize?.let { size ->
                    if (context.resources.configuration.orientation
                        == Configuration.ORIENTATION_LANDSCAPE
                    ) {
                        // Landscape uses width:height; portrait passes the sides swapped so the
                        // view's ratio follows its upright shape.
                        textureView.setAspectRatio(
                            size.width, size.height
                        )
                    } else {
                        textureView.setAspectRatio(
                            size.height, size.width
                        )
                    }
                }
                configureTransform(width, height)
                // Opening is asynchronous; stateCallback finishes the setup and releases the
                // permit.
                cameraManager.openCamera(id, stateCallback, backgroundHandler)
                // From here the state callback releases the permit.
                held = false
            }
        } catch (e: CameraAccessException) {
            errorListener?.onError2(e)
        } catch (e: NullPointerException) {
            // InterruptedException comes from tryAcquire; the RuntimeException catch after the
            // NullPointerException one reports every other unchecked failure, including the
            // missing stream map.
            errorListener?.onError2(e)
        } catch (e: InterruptedException) {
            errorListener?.onError2(e)
        } catch (e: RuntimeException) {
            errorListener?.onError2(e)
        } finally {
            if (held) {
                cameraOpenLock.release()
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun openCameraIfPermitted() {
        val permissions = listOf(Manifest.permission.CAMERA)
        val permissionRequester = ServiceRegistry.getService(PermissionRequester::class.java)
        if (permissionRequester?.hasPermissions(context, permissions) != true) {
            return
        }
        // Posted to the main thread because it sets the view's listener and reads its size.
        mainHandler.post {
            textureView.surfaceTextureListener = this.surfaceTextureListener
            // If the texture is not ready yet, the listener opens the camera once
            // onSurfaceTextureAvailable fires.
            if (textureView.isAvailable) {
                openCamera2(textureView.width, textureView.height)
            }
        }
    }

    fun stopRecording() {
        // Closing the session stops the preview too, since both targets share it; the camera
        // device stays open.
        recording = false
        // Closing on the background handler keeps it in order with the session callbacks that run
        // there; without one the session is closed directly.
        backgroundHandler?.post {
            captureSession?.close()
        } ?: captureSession?.close()
    }

    fun startPreview() = openCameraIfPermitted()
    fun stopPreview() {
        stopRecording()
        // cameraOpened is cleared so a later disconnect callback leaves reopenPending false.
        cameraDevice?.close()
        cameraDevice = null
        cameraOpened = false
    }

    fun stopCameraMonitoring() {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // After this no reopen happens on availability events.
        cameraManager.unregisterAvailabilityCallback(availabilityCallback)
    }

    // While recording, the preview and the given surface share one capture session; otherwise the camera is opened first.
    fun setRecordingSurface(surface: Surface) {
        // Stored so onOpened can build the recording session once the camera is open; onOpened
        // sets recording and calls back into this method.
        pendingSurface = surface
        if (!recording) {
            openCameraIfPermitted()
            return
        }

        captureSession?.close()
        captureSession = null
        try {
            // If no device is open, the previous builder is kept and reused.
            cameraDevice?.let { previewRequestBuilder = it.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)}
        } catch (e: CameraAccessException) {
        }

        // The existing preview Surface is reused when present; otherwise one is made from the
        // texture at the preview size.
        if (previewSurface == null) {
            val texture = textureView.surfaceTexture
            previewSize?.let { texture?.setDefaultBufferSize(it.width, it.height) }
            previewSurface = Surface(texture)
        }
        previewSurface?.let {
            try {
                createPreviewSession(listOf(it, surface))
            } catch (e: Exception) {
                e.message!!
            }
        }
    }

    /**
     * Receives failures raised while opening the camera.
     */
    interface ErrorListener {
        fun onError2(exception: Exception)
    }

    companion object {
        /**
         * Given `choices` of `Size`s supported by a camera, chooses the smallest one whose
         * width and height are at least as large as the respective requested values, and whose aspect
         * ratio matches with the specified value.
         *
         * @param choices     The list of sizes that the camera supports for the intended output class
         * @param width       The minimum desired width
         * @param height      The minimum desired height
         * @param aspectRatio The aspect ratio
         * @return The optimal `Size`, or the first choice if none were big enough
         */
        private fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int, aspectRatio: Size): Size {
            // Collect the supported resolutions that are at least as big as the preview Surface
            val w = aspectRatio.width
            // option.height == option.width * h / w uses integer division: for aspect 1920x1080,
            // 1280x720 matches since 1280 * 1080 / 1920 = 720, but it must also be at least the
            // requested width and height.
            val h = aspectRatio.height
            val bigEnough: MutableList<Size> = ArrayList()
            for (option in choices) {
                if (w > 0 && option.height == option.width * h / w &&
                    option.width >= width && option.height >= height) {
                    bigEnough.add(option)
                }
            }

            // Pick the smallest of those, assuming we found any
            return if (bigEnough.isNotEmpty()) {
                // The smallest match is taken under SizeAreaComparator's ordering.
                Collections.min(bigEnough, SizeAreaComparator())
            } else {
                // With no match, the first supported size is used regardless of its ratio or size.
                choices[0]
            }
        }

        private fun choose4by3Size(choices: Array<Size>): Size? {
            var w4x3: Size? = null
            for (size in choices) {
                // Takes the first size where width == height * 4 / 3 and width is at most 1080,
                // such as 960x720, since 720 * 4 / 3 = 960.
                if (size.width == size.height * 4 / 3 && size.width <= 1080) {
                    w4x3 = size
                    break
                }
            }
            if (w4x3 == null) {
                // Falls back to the last listed size.
                w4x3 = choices[choices.size - 1]
            }
            return w4x3
        }

        @Throws(CameraAccessException::class)
        private fun getFrontCameraId(cameraManager: CameraManager): String? {
            // Returns the first front-facing camera in the manager's list order, or null if there
            // is none.
            for (cameraId in cameraManager.cameraIdList) {
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
                val cameraDirection = cameraCharacteristics[CameraCharacteristics.LENS_FACING]
                if (cameraDirection != null && cameraDirection == CameraCharacteristics.LENS_FACING_FRONT) {
                    return cameraId
                }
            }
            return null
        }
    }
}
