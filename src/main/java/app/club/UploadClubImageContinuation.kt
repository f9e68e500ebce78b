/*
 * Uploads an image file through the repository and reports the outcome on uploadSuccess.
 */
package app.club

import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.ResponseHandler
import reporting.ErrorReporter
import okhttp3.ResponseBody
import java.io.File

suspend fun ClubSettingsViewModel.uploadClubImageContinuation(clubId: String?, imageMultiPartBody: File) {
    try {
        val response = repository.uploadFile(clubId.orEmpty(), imageMultiPartBody)
        // True is posted only on a non-null handled result. A null result posts nothing, while any
        // exception posts false.
        if (ResponseHandler<ResponseBody>(response).handleResponse(application) != null) {
            uploadSuccess.postValue(true)
        }
    } catch (e: Exception) {
        uploadSuccess.postValue(false)
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportException("API : /api/v1/streams/thumbnails", e)
    }
}
