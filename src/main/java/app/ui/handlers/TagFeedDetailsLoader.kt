/*
 * Extension that requests the tag's header details on the view model's scope and posts the outcome
 * to tagFeedDetails.
 */
package app.ui.handlers

import android.content.Context
import api.ApiClient
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import kotlinx.coroutines.launch

internal fun CollegePageViewModel.getTagFeedDetails(context: Context, feedId: String) {
    scope.launch {
        StatefulResponseHandlerWithLiveEvent(tagFeedDetails) {
            val api = ApiClient(context)
            api.apiService.getTagFeedDetails(feedId)
        }.handleResponse(context, false, null)
    }
}
