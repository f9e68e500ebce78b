/*
 * Fetches one zap's upload state; StatefulResponseHandler publishes the outcome into the view
 * model's uploadStateResult.
 */
package app.zap.home

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun fetchZapStatus(viewModel: HomeZapSharedViewModel, activity: Context, zapId: String) {
    val callFetchZapStatus = StatefulResponseHandler(viewModel.uploadStateResult) {
        viewModel.repository.apiService.getZapUploadState(zapId)
    }

    callFetchZapStatus.handleResponse(activity)
}
