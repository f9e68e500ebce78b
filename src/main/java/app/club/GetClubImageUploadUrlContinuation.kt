/*
 * Requests an overlay upload URL from the API using the fields of a ClubImageUploadUrlRequest, and
 * posts the handled result to overlayUrl.
 */
package app.club

import app.registry.ServiceRegistry
import com.dravaro.network.data.clubsettings.ClubImageUploadUrlRequest
import gg.veldafen.streamer.network.remote.ResponseHandler
import reporting.ErrorReporter
import kotlin.coroutines.cancellation.CancellationException

suspend fun ClubSettingsViewModel.getClubImageUploadUrlContinuation(request: ClubImageUploadUrlRequest) {
    try {
        val response = repository.apiService.getOverlayUploadUrl(mimeType = request.mimeType, size = request.size, reason = request.reason, clubId = request.clubId)
        // overlayUrl is posted only when handleResponse returns non-null, so a null result leaves
        // observers without an update.
        ResponseHandler(response).handleResponse(application)?.let { response ->
            overlayUrl.postValue(response)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops, while other exceptions are only
        // reported.
        throw e
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportException("API : /api/v1/streams/thumbnails", e)
    }
}
