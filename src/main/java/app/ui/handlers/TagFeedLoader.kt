/*
 * Extension that requests the tag's feed on the view model's scope with page token "0" and posts
 * the outcome to tagFeed.
 */
package app.ui.handlers

import android.content.Context
import api.ApiClient
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import kotlinx.coroutines.launch

internal fun CollegePageViewModel.getTagFeed(context: Context, feedId: String) {
    scope.launch {
        StatefulResponseHandlerWithLiveEvent(tagFeed) {
            val api = ApiClient(context)
            api.apiService.getTagFeed(feedId, "0")
        }.handleResponse(context, false, null)
    }
}
