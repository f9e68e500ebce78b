/*
 * Starts the camera preview once a capture session is configured. It stores the session on
 * CameraCaptureFragment, sets the preview request builder to auto control mode, then issues a
 * repeating request on the fragment's background handler.
 */
package app.creator.overlay

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log

class CameraSessionCallback(val owner: CameraCaptureFragment) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
        // If the camera was already closed, the session is not stored.
        if (null == owner.cameraDevice) {
            return
        }

        // When the session is ready, we start displaying the preview.
        owner.cameraCaptureSession = cameraCaptureSession
        if (null == owner.cameraDevice) {
            Log.e("MediaCreatorActivity", "updatePreview error, return")
            return
        }


        // previewRequestBuilder must exist before configuration finishes; a null here throws
        // outside the try.
        owner.previewRequestBuilder!!.set(
            CaptureRequest.CONTROL_MODE,
            CaptureRequest.CONTROL_MODE_AUTO
        )


        // Finally, we start displaying the camera preview.


        try {
            owner.cameraCaptureSession!!.setRepeatingRequest(
                owner.previewRequestBuilder!!.build(),
                null,
                owner.backgroundHandler
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Failure is ignored: no session is stored and no preview starts.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {

    }

}
