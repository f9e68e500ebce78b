/*
 * Uploads an image file through the repository and reports the outcome on uploadSucceeded: true
 * when the handled response body is non-null, false when any exception is thrown.
 */
package app.clicks2

import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.ResponseHandler
import java.io.File

class UploadRoomImageCoroutine(
    private val viewModel: RoomSettingsViewModel,
    private val mimeType: String?,
    private val imageFile: File
) {

    suspend fun invokeSuspend() {
        try {
            // A null mime type is sent as an empty string.
            val response = viewModel.repository.uploadFile(mimeType ?: "", imageFile)

            val body = ResponseHandler(response).handleResponse(viewModel.context)

            // A null body posts nothing, so observers get neither true nor false for this attempt.
            body?.let {
                viewModel.uploadSucceeded.postValue(true)
            }

        } catch (e: Exception) {
            viewModel.uploadSucceeded.postValue(false)

            ServiceRegistry.getService(ErrorReporter::class.java)?.report(
                "API : /api/v1/streams/thumbnails",
                e
            )
        }
    }
}
