/*
 * Requests title and description suggestions for the given parameters and posts the handled
 * response into the view model's gameDescription.
 */
package app.streamsetup

import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamDescParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGameDescResponse

class GameDescriptionJob(
    private val viewModel: ThumbnailViewModel,
    private val descParam: StreamDescParam,
) {

    suspend operator fun invoke() {
        val client = viewModel.repository.apiService
        val response = client.getStreamSuggestions(descParam)

        val responseData =
            ResponseHandler<StreamerGameDescResponse>(response).handleResponse(viewModel.application)
        // Nothing here catches exceptions, so a failed request ends the coroutine that runs this
        // job.
        viewModel.gameDescription.postValue(responseData)
    }

}
