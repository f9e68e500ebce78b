/*
 * Deletes the zap with the given id through the view model's API service and reports the request's
 * outcome into zapActionLiveData.
 */
package app.analytics2

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun deleteZapCoroutine(viewModel: ZapListViewModel, zapId: String) {
    val statefulResponseHandler = StatefulResponseHandler(
        viewModel.zapActionLiveData,
        { viewModel.zapRepository.apiService.deleteZap(zapId) }
    )
    statefulResponseHandler.handleResponse(viewModel.context)
}
