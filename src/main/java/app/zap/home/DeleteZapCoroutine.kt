/*
 * Deletes a zap by giving a StatefulResponseHandler the deleteZapResult LiveData and a deleteZap
 * call on a fresh ApiClient, then running handleResponse.
 */
package app.zap.home

import api.ApiClient
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun deleteZapCoroutine(viewmodel: HomeAllZapListViewModel, zapId: String) {

    val deleteZapResponseHandler = StatefulResponseHandler(viewmodel.deleteZapResult) {
        return@StatefulResponseHandler ApiClient(
            viewmodel.appContext
        ).apiService.deleteZap(zapId)
    }
    deleteZapResponseHandler.handleResponse(viewmodel.appContext)
}
