/*
 * Fetches stickers from the API service and publishes the outcome into the view model's
 * assetsResult. StatefulResponseHandler runs the fetch lambda and handles the response with the
 * view model's application.
 */
package app.zap.home

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class CustomStickersLoader(private val viewModel: HomeZapSharedViewModel) {

    private class CustomStickersFetcher(private val viewModel: HomeZapSharedViewModel) {
        suspend fun fetch() = viewModel.repository.apiService.getStickers()
    }

    suspend fun load() {
        StatefulResponseHandler(viewModel.assetsResult) {
            CustomStickersFetcher(viewModel).fetch()
        }.handleResponse(viewModel.getApplication())
    }
}
