/*
 * Upload states: idle, or an overlay bitmap to upload to a url.
 */
package app.streamer.overlay

import android.graphics.Bitmap

sealed class UploadState() {
    object Idle : UploadState()
    data class UploadOverlay(val url: String, val bitmap: Bitmap) : UploadState()
}
