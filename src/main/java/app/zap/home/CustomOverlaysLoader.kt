package app.zap.home

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Loads the custom overlays into the view model's result through a response handler.
 */
class CustomOverlaysLoader(private val viewModel: HomeZapSharedViewModel) {

    /**
     * A new fetcher is built on each load, so it holds no state between calls.
     */
    private class CustomOverlaysFetcher(private val viewModel: HomeZapSharedViewModel) {
        suspend fun fetch() = viewModel.repository.apiService.getOverlayAssets()
    }

    /**
     * Must run in a coroutine. The handler posts its states into assetsUpdateResult.
     */
    suspend fun load() {
        StatefulResponseHandler(viewModel.assetsUpdateResult) {
            CustomOverlaysFetcher(viewModel).fetch()
        }.handleResponse(viewModel.getApplication())
    }
}
