/*
 * Deletes a zap by id in the caller's coroutine, posting the request's state into deleteState.
 */
package zapback

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun ZapBackViewModel.deleteZapCoroutine(zapId: String) {
        StatefulResponseHandler(deleteState) {
            apiService.apiService.deleteZap(zapId)
        }.handleResponse(context)
}
