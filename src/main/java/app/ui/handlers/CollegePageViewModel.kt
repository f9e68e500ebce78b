/*
 * Holds the college tag page's network results. Each fetch launches a coroutine on scope, wraps an
 * ApiClient call in StatefulResponseHandlerWithLiveEvent and delivers the outcome into one
 * LiveData field. The first page, the header details and later pages use separate fields, so a
 * later page never overwrites the first. onCleared cancels the scope, ending any request still
 * running.
 */
package app.ui.handlers

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.zap.tagFeed.TagFeedDetailsResponse
import com.dravaro.network.data.zap.tagFeed.TagFeedResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CollegePageViewModel(context: Application) : AndroidViewModel(context) {
    init {
        ApiClient(context)
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the others, and Dispatchers.IO runs
     * the calls off the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Live data instances that are created but never kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    val tagFeedDetails = MutableLiveData<StatefulResult<LiveEvent<TagFeedDetailsResponse>>>()
    val tagFeed = MutableLiveData<StatefulResult<LiveEvent<TagFeedResponse>>>()
    val tagFeedNextPage = MutableLiveData<StatefulResult<LiveEvent<TagFeedResponse>>>()
    /**
     * Paging cursor that starts empty; the scroll listener asks for another page only while it is
     * non-empty.
     */
    var nextToken = ""

    /** The first page of the tag's zaps; results go to tagFeed. */
    fun getTagFeed(context: Context, tagId: String) {
        scope.launch {
            StatefulResponseHandlerWithLiveEvent(tagFeed) {
                ApiClient(context).apiService.getTagFeed(tagId, null)
            }.handleResponse(context, false, null)
        }
    }

    /** The tag's header: name, image and counts; results go to tagFeedDetails. */
    fun getTagFeedDetails(context: Context, tagId: String) {
        scope.launch {
            StatefulResponseHandlerWithLiveEvent(tagFeedDetails) {
                ApiClient(context).apiService.getTagFeedDetails(tagId)
            }.handleResponse(context, false, null)
        }
    }

    /**
     * The nextToken parameter shadows the property, so the call uses whatever the caller passes;
     * the scroll listener passes the property.
     */
    fun getTagFeedNextPage(tagId: String, nextToken: String, context: Context) {
        scope.launch {
            StatefulResponseHandlerWithLiveEvent(tagFeedNextPage) {
                val api = ApiClient(context)
                api.apiService.getTagFeed(tagId, nextToken)
            }.handleResponse(context, false, null)
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
