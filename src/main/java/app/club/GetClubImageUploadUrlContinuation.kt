package app.club

import app.registry.ServiceRegistry
import com.dravaro.network.data.clubsettings.ClubImageUploadUrlRequest
import gg.veldafen.streamer.network.remote.ResponseHandler
import reporting.ErrorReporter

/**
 * Fields of the request are renamed for the API: clubId is sent as roomId and reason as
 * uploadType.
 */
suspend fun ClubSettingsViewModel.getClubImageUploadUrlContinuation(request: ClubImageUploadUrlRequest) {
    try {
        val response = repository.apiService.getOverlayUploadUrl(contentType = request.mimeType, contentLength = request.size, uploadType = request.reason, roomId = request.clubId)
        // Only a non-null handled result reaches overlayUrl; a null result leaves it untouched.
        ResponseHandler(response).handleResponse(application)?.let { response ->
            overlayUrl.i(response)
        }
    } catch (e: Exception) {
        (ServiceRegistry.get(ErrorReporter::class.java) as ErrorReporter?)?.logException("API : /api/v1/streams/thumbnails", e)
    }
}
