/*
 * Uploads a banner file and records in uploadInProgress whether the handled response produced a
 * body.
 */
package app.banner

import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.ResponseHandler
import java.io.File

suspend fun TurnipBannerViewModel.UploadBannerCoroutine(
    fileName: String?,
    bannerFile: File,
) {
    try {
        // A null fileName is sent as an empty string.
        val thumbnailUploadResponse = repository.uploadFile(fileName ?: "", bannerFile)
        val body = ResponseHandler(thumbnailUploadResponse).handleResponse(context)
        uploadInProgress.postValue(body != null)
    } catch (e: Exception) {
        // Set to false on failure so the flag reflects the failed upload.
        uploadInProgress.postValue(false)
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.reportError("API : /api/v1/streams/thumbnails", e)
    }
}
