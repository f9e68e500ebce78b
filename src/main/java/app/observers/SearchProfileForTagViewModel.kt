/*
 * Runs profile-by-tag searches on a background coroutine scope and publishes their results through
 * profileList. Each new text cancels the earlier search job and launches one that passes the API
 * call to StatefulResponseHandlerWithLiveEvent. When that job ends, its finally block clears the
 * remembered text.
 */
package app.observers

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network2.RetrofitClient
import com.example.turnip_media_creator.network.data.SearchProfileForTagResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SearchProfileForTagViewModel(context: Context) : ViewModel() {
    private val apiServiceHolder = RetrofitClient(context)
    /**
     * SupervisorJob keeps a failed search from cancelling the scope, so later searches can still
     * launch in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var searchJob: Job? = null

    val profileList = MutableLiveData<StatefulResult<LiveEvent<SearchProfileForTagResponse>>>()

    private var currentSearchText = "";

    fun searchProfilesForText(context: Context, searchText: String) {
        // Identical text is skipped while its search is still running; the text is released once
        // the request ends, so the same text can be searched again later.
        if (currentSearchText != searchText) {
            currentSearchText = searchText

            // Only the latest search should deliver results
            searchJob?.cancel()

            searchJob = scope.launch {



                try {
                    StatefulResponseHandlerWithLiveEvent(
                        taskStatefulResult = profileList,
                        task = {
                            apiServiceHolder.apiService.searchProfilesByTag(searchText = searchText)
                        }
                    ).handleResponse(context, false, null)
                } finally {
                    // The equality check keeps a newer search's text: if "ab" is cancelled by
                    // "abc", the cancelled job's finally sees "abc" and leaves it in place.
                    if (currentSearchText == searchText) currentSearchText = ""
                }
            }
        }
    }
}
