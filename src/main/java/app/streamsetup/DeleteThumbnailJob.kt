/*
 * Asks the API service to remove the thumbnail with the given id, and clears the view model's
 * thumbnail URL once the response handler returns a non-null result.
 */
package app.streamsetup

import gg.veldafen.streamer.network.remote.ResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class DeleteThumbnailJob(
    private val viewModel: ThumbnailViewModel,
    private val thumbnailId: String,
) {

    suspend operator fun invoke() {
        try {
            val client = viewModel.repository.apiService
            val response = client.removeThumbnail(thumbnailId)
            ResponseHandler(response).handleResponse(viewModel.application)?.let {
                viewModel.thumbnailUrl.postValue(null)
            }
        } catch (e: Exception) {
            // Any exception is reported and not rethrown, so the caller sees the call return
            // normally.
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/streams/thumbnails/", e)
        }
    }
}
