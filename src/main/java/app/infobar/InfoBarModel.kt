/*
 * Keeps one cached overlay PNG in the app's external pictures directory and moves it to and from
 * the server. downloadOverlay fetches the file named by overlayUrl into that file and reports
 * progress through downloadState. uploadOverlay writes a bitmap into the same file, uploads it
 * and, on success, stores the filename in overlayUrl so a later download fetches it. Both methods
 * set LiveData values directly, which must happen on the main thread.
 */
package app.infobar

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.ResponseHandler
import okhttp3.ResponseBody
import api.converter.ApiClient
import app.registry.ServiceRegistry
import java.io.File
import java.io.FileOutputStream

class InfoBarModel(private val apiClient: ApiClient,
                   private val context: Context) {

    private val overlayFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sampleco_overlay.png")

    /**
     * Starts as DOWNLOAD_SUCCESS, so observers see success until a download is tried.
     */
    val downloadState = MutableLiveData(OverlayDownloadState.DOWNLOAD_SUCCESS)

    val isUploading = MutableLiveData(false)
    // The stream preview shows its loading view while this is true.
    val isOverlayReady get() = isUploading

    var overlayUrl: String? = null
    var overlayReady = false

    suspend fun downloadOverlay() {
        // With no URL registered, it returns without touching downloadState.
        val registeredOverlayUrl = overlayUrl ?: return

        try {
            downloadState.value = OverlayDownloadState.DOWNLOADING
            val response = apiClient.apiService.downloadFile(registeredOverlayUrl)
            val responseBody = ResponseHandler(response).handleResponse(context)
            // A null body from the handler counts as failure. A non-null body is copied, and
            // saveOverlay sets success.
            if (responseBody != null) {
                saveOverlay(responseBody)
            } else {
                downloadState.value = OverlayDownloadState.DOWNLOAD_FAILURE
            }
        } catch (e: Exception) {
            downloadState.value = OverlayDownloadState.DOWNLOAD_FAILURE
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : Download Overlaay $overlayUrl", e)
        }
    }

    /**
     * Writes out the given response body to our storage location
     */
    private fun saveOverlay(responseBody: ResponseBody) {
        if (overlayFile.exists()) {
            overlayFile.delete()
        }

        val inputStream = responseBody.byteStream()
        responseBody.use { FileOutputStream(overlayFile).use { outputStream ->
            val buffer = ByteArray(4 * 1024) // 4K buff
            var read: Int
            // Copies in 4 KiB chunks until read returns -1 at end of stream, writing only the
            // bytes read each time.
            while ((inputStream.read(buffer).also { read = it }) != -1) {
                outputStream.write(buffer, 0, read)
            }
            outputStream.flush()
        } }
        // Set only after the whole body is written. A write error instead reaches the catch in
        // downloadOverlay, which sets failure.
        downloadState.value = OverlayDownloadState.DOWNLOAD_SUCCESS
    }

    suspend fun uploadOverlay(filename: String, bitmap: Bitmap) {
        isUploading.value = true
        // Overwrite any currently cached file
        if (overlayFile.exists()) {
            overlayFile.delete()
        }

        val compressionResult = try {
            val fos = FileOutputStream(overlayFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            true
        } catch(e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report(e)
            false
        }

        // If the PNG could not be written, it clears the uploading flag and skips the upload.
        if(!compressionResult) {
            isUploading.value = false
            return
        }

        try {
            val response = apiClient.uploadFile(filename, overlayFile)
            val responseBody = ResponseHandler(response).handleResponse(context)
            if(responseBody != null) {
                // Only a successful response records the name.
                this.overlayUrl = filename
            }
        } catch(e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : Upload Image $filename", e)
        }

        // Reached after success and after a caught upload error, so the loading view clears in
        // both cases.
        isUploading.value = false
    }
}
