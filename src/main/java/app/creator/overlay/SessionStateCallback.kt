package app.creator.overlay

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession

internal class SessionStateCallback(private val owner: CameraCaptureFragment) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
        try {
            owner.captureSession = cameraCaptureSession
            // A single capture, not a repeating request; the result goes to owner.captureCallback on the
            // background handler.
            owner.captureSession?.capture(owner.captureBuilder.build(), owner.captureCallback, owner.backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * A failed configuration is ignored, so no photo is taken and nothing is reported.
     */
    override fun onConfigureFailed(p0: CameraCaptureSession) {
    }
}
