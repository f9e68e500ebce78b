package app.creator.overlay

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CaptureRequest
import android.media.AudioManager
import android.media.MediaActionSound
import android.util.Log
import android.view.Surface
import app.util3.AnalyticsTracker
import gg.veldafen.android.R
import java.io.File
import java.util.ArrayList

class CaptureAction(private val owner: CameraCaptureFragment) : Function0<Unit> {
    private val shutterSound by lazy { MediaActionSound() }
    override fun invoke() {
        Log.d("MediaCreatorActivity", "initView: ")
        // The shutter frame is set before the null check, so the button changes even when no
        // camera is open.
        owner.binding!!.captureButton.setBackgroundResource(R.drawable.imgly_button_shutter_animation_frame_00005)
        if (owner.cameraDevice == null) {
            Log.e("MediaCreatorActivity", "cameraDevice is null")
        } else {
            AnalyticsTracker(owner.requireContext()).trackCameraEvent("click_camera")
            val systemService = owner.requireActivity().getSystemService("audio")
                ?: throw NullPointerException("null cannot be cast to non-null type android.media.AudioManager")
            // Ringer mode 2 is AudioManager's normal mode, so silent and vibrate skip the sound;
            // sound 0 is MediaActionSound's shutter click.
            if ((systemService as AudioManager).ringerMode == 2) shutterSound.play(0)
            try {
                val surfaces: MutableList<Surface> = ArrayList(2)
                surfaces.add(owner.imageReader!!.surface)
                surfaces.add(Surface(owner.binding!!.textureView.surfaceTexture))
                // Template 2 is the still-capture template; only the image reader is a target, so
                // the frame reaches imageAvailableListener.
                owner.captureBuilder =
                    owner.cameraDevice!!.createCaptureRequest(2)
                owner.captureBuilder.addTarget(owner.imageReader!!.surface)
                owner.captureBuilder.set(
                    CaptureRequest.CONTROL_MODE,
                    1
                )
                // When the flash button is active, flash mode 2 (torch) is used with auto-exposure
                // on; otherwise flash mode 0 (off).
                if (owner.binding!!.flashIcon.isActivated) {
                    owner.captureBuilder.set(CaptureRequest.FLASH_MODE, 2)
                    owner.captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1)
                } else owner.captureBuilder.set(
                    CaptureRequest.FLASH_MODE,
                    0
                )
                // The rotation depends only on lensFacing: 90 when it equals 1, otherwise 270.
                owner.captureBuilder[CaptureRequest.JPEG_ORIENTATION] =
                    if (owner.lensFacing == 1) 90 else 270
                // Every capture uses the same file name in mediaDir.
                owner.photoFile =
                    File(owner.mediaDir.toString() + File.separator + "new_zap.jpg")
                // The listener is attached before the session exists, so it is in place before any
                // capture is sent.
                owner.imageReader?.setOnImageAvailableListener(
                    owner.imageAvailableListener,
                    owner.backgroundHandler
                )
                // A new session is built for each capture; SessionStateCallback sends the request
                // once it is configured.
                owner.cameraDevice!!.createCaptureSession(
                    surfaces,
                    SessionStateCallback(owner),
                    owner.backgroundHandler
                )
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }
    }
}
