/*
 * Asks the API for an upload URL and posts a non-null handled response to overlayUrl, where
 * FragmentObserver later reads uploadUrl. Other errors go to the registered ErrorReporter, if one
 * exists.
 */
package app.profile2

import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.ResponseHandler
import reporting.ErrorReporter
import kotlin.coroutines.cancellation.CancellationException

suspend fun profileUploadUrl(
    viewModel: EditUserDetailsViewModel,
    requestBody: GetOverlayUrlRequestBody,
) {
    try {
        val apiResponse = viewModel.repository.requestOverlayUrl(requestBody)
        val handler = ResponseHandler<GetOverlayUrlResponse>(apiResponse)
        val response = handler.handleResponse(context = viewModel.context)
        if (response != null) {
            viewModel.overlayUrl.postValue(response)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (exception: Exception) {
        val errs = ServiceRegistry.getService(ErrorReporter::class.java)
        if (errs != null) {
            errs.report("API : /api/v1/streams/thumbnails", exception)
        }
    }
}
