/*
 * Fetches thumbnail info from the API service and stores it on the view model. The upload URL goes
 * into a plain field, and the current thumbnail URL goes to observers. Failures are reported,
 * while cancellation is passed on.
 */
package app.streamsetup

import gg.veldafen.streamer.network.data.thumbnail.GetThumbnailInfoResponse
import gg.veldafen.streamer.network.remote.ResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import kotlin.coroutines.cancellation.CancellationException

class FetchThumbnailUploadUrlJob(
    private val viewModel: ThumbnailViewModel,
) {

    suspend operator fun invoke() {
        try {
            val response = viewModel.repository.apiService.getThumbnailInfo()
            val responseData = ResponseHandler<GetThumbnailInfoResponse>(response)
                .handleResponse(viewModel.application)
            responseData?.let {
                // uploadUrl is set before the URL is posted. saveThumbnail uploads only while this
                // field is non-null, so this job must finish first.
                viewModel.uploadUrl = responseData.data.uploadUrl
                viewModel.thumbnailUrl.postValue(responseData.data.thumbnailUrl)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/streams/thumbnails", e)
        }
    }
}
