/*
 * Asks the server for a club banner upload URL with the request's mime type, size, reason and club
 * id. It runs on Dispatchers.IO within viewModelScope, so clearing the view model cancels the
 * call.
 */
package app.banner

import androidx.lifecycle.viewModelScope
import app.registry.ServiceRegistry
import com.dravaro.network.data.editClub.ClubBannerUploadUrlRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reporting.ErrorReporter
import kotlin.coroutines.cancellation.CancellationException

fun TurnipBannerViewModel.getClubBannerUploadUrl(uploadUrlRequest: ClubBannerUploadUrlRequest) {
    viewModelScope.launch(Dispatchers.IO) {
        try {
            // The response is posted to overlayUrlResult, the same event the room request
            // uses.
            StatefulResponseHandlerWithLiveEvent(overlayUrlResult) {
                repository.apiService.getOverlayUploadUrl(
                    uploadUrlRequest.mimeType,
                    uploadUrlRequest.size,
                    uploadUrlRequest.reason,
                    uploadUrlRequest.clubId
                )
            }.handleResponse(context, false, null)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends as cancelled, and the general catch
            // below does not report it as an error.
            throw e
        } catch (e: Exception) {
            // Any other failure goes to the ErrorReporter when ServiceRegistry provides one.
            // Otherwise the failure is dropped.
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/streams/thumbnails", e)
        }
    }
}
