/*
 * Fetches custom reactions from the API service and publishes the outcome into the view model's
 * customReactionsResult. StatefulResponseHandler runs the fetch and handles the response with the
 * view model's application.
 */
package app.zap.home

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class CustomReactionsLoader(private val viewModel: HomeZapSharedViewModel) {

    private class CustomReactionsFetcher(private val viewModel: HomeZapSharedViewModel) {
        suspend fun fetch() = viewModel.repository.apiService.getCustomReactions()
    }

    suspend fun load() {
        StatefulResponseHandler(viewModel.customReactionsResult) {
            CustomReactionsFetcher(viewModel).fetch()
        }.handleResponse(viewModel.getApplication())
    }
}
