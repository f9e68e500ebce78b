/*
 * Takes one still photo when invoked. It plays the shutter sound if the ringer is normal, builds a
 * still-capture request aimed at the image reader, and opens a new capture session. The session's
 * SessionStateCallback sends the request once the session is configured. All state lives on the
 * CameraCaptureFragment owner: cameraDevice, imageReader, binding and the handlers must be ready
 * before invoke, and captureBuilder is rebuilt here before that callback reads it.
 */
package app.creator.overlay

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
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
    /**
     * Created lazily on the first capture and reused for later ones.
     */
    private val shutterSound by lazy { MediaActionSound() }
    override fun invoke() {
        Log.d("MediaCreatorActivity", "initView: ")
        // The button background changes to a shutter frame before the null check, so it changes
        // even when no camera is open.
        owner.binding!!.captureButton.setBackgroundResource(R.drawable.imgly_button_shutter_animation_frame_00005)
        if (owner.cameraDevice == null) {
            Log.e("MediaCreatorActivity", "cameraDevice is null")
        } else {
            AnalyticsTracker(owner.requireContext()).trackCameraEvent("click_camera")
            // When getSystemService returns null, the explicit throw raises a NullPointerException
            // with a cast message instead of continuing.
            val systemService = owner.requireActivity().getSystemService(Context.AUDIO_SERVICE)
                ?: throw NullPointerException("null cannot be cast to non-null type android.media.AudioManager")
            // Silent and vibrate ringer modes skip the shutter sound.
            if ((systemService as AudioManager).ringerMode == AudioManager.RINGER_MODE_NORMAL) shutterSound.play(MediaActionSound.SHUTTER_CLICK)
            try {
                // The session is created with two outputs, the image reader and a new Surface over
                // the preview texture.
                val surfaces: MutableList<Surface> = ArrayList(2)
                surfaces.add(owner.imageReader!!.surface)
                // binding.textureView.surfaceTexture must already exist; a new Surface wrapper is
                // made on each capture.
                surfaces.add(Surface(owner.binding!!.textureView.surfaceTexture))
                // Only the image reader is a target, so the frame reaches imageAvailableListener.
                owner.captureBuilder =
                    owner.cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                owner.captureBuilder.addTarget(owner.imageReader!!.surface)
                owner.captureBuilder.set(
                    CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO
                )
                // When the flash button is active, the torch is used with auto-exposure on;
                // otherwise the flash is off.
                if (owner.binding!!.flashIcon.isActivated) {
                    owner.captureBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
                    owner.captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
                } else owner.captureBuilder.set(
                    CaptureRequest.FLASH_MODE,
                    CameraMetadata.FLASH_MODE_OFF
                )
                // The rotation depends only on lensFacing: 90 for the back camera, otherwise 270.
                owner.captureBuilder[CaptureRequest.JPEG_ORIENTATION] =
                    if (owner.lensFacing == CameraCharacteristics.LENS_FACING_BACK) 90 else 270
                // Every capture uses the same file name in mediaDir.
                owner.photoFile =
                    File(owner.mediaDir.toString() + File.separator + "new_zap.jpg")
                // The listener is set before the session is created, so it is in place before the
                // capture from onConfigured can deliver a frame.
                owner.imageReader?.setOnImageAvailableListener(
                    owner.imageAvailableListener,
                    owner.backgroundHandler
                )
                // Nothing is captured here; SessionStateCallback.onConfigured sends the request
                // built above once the session is ready.
                owner.cameraDevice!!.createCaptureSession(
                    surfaces,
                    SessionStateCallback(owner),
                    owner.backgroundHandler
                )
            } catch (e: CameraAccessException) {
                // A camera access error is only printed, and invoke returns without starting a
                // capture.
                e.printStackTrace()
            }
        }
    }
}
