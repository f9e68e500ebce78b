/*
 * Asks the API for an upload URL for a room image, passing the request's mime type, size, reason
 * and room id. A non-null handled result is posted to the view model's thumbnailUrl LiveData,
 * which overlayUrlResponse also returns; a null result posts nothing.
 */
package app.clicks2

import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.roomsettings.RoomImageUploadUrlRequest
import gg.veldafen.streamer.network.remote.ResponseHandler
import kotlin.coroutines.cancellation.CancellationException

class GetRoomImageUploadUrlCoroutine(
    private val viewModel: RoomSettingsViewModel,
    private val request: RoomImageUploadUrlRequest
) {

    suspend fun invokeSuspend() {
        try {
            val response = viewModel.repository.apiService.getRoomOverlayUploadUrl(
                mimeType = request.mimeType,
                size = request.size,
                reason = request.reason,
                roomId = request.roomId
            )

            val uploadUrl = ResponseHandler(response).handleResponse(viewModel.context)

            uploadUrl?.let { viewModel.thumbnailUrl.postValue(it) }

        } catch (e: CancellationException) {
            // Rethrown so that cancelling the view model's scope in onCleared stops the coroutine
            // instead of being reported as an API failure.
            throw e
        } catch (e: Exception) {
            // Every other exception is reported, not rethrown; if no ErrorReporter is registered, the
            // failure is silently dropped.
            ServiceRegistry.getService(ErrorReporter::class.java)?.report(
                "API : /api/v1/streams/thumbnails",
                e
            )
        }
    }
}
