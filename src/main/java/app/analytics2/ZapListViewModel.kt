/*
 * Holds the zap list state for a screen: an API client, a coroutine scope, and the LiveData
 * targets that the request classes write into. First-page loads land in zapListLiveData and later
 * pages in moreZapListLiveData.
 */
package app.analytics2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.zap.ZapListForProfileResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import okhttp3.ResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ZapListViewModel(val context: Application) : AndroidViewModel(context) {

    var currentProfileId: String? = null
    // The next page token is kept in currentProfileId (as the zaps tab stores it).
    var nextToken: String? get() = currentProfileId; set(value) { currentProfileId = value }
    val zapRepository = ApiClient(context)

    /**
     * Combines its own Job with Dispatchers.Main, so launched loads start on the main thread and
     * are all cancelled by scope.cancel() in onCleared.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    val zapListLiveData = MutableLiveData<StatefulResult<LiveEvent<ZapListForProfileResponse>>>()
    val moreZapListLiveData = MutableLiveData<StatefulResult<LiveEvent<ZapListForProfileResponse>>>()
    val zapActionLiveData = MutableLiveData<StatefulResult<ResponseBody>>()

    /**
     * Suspends until the request finishes; getAllTagZapsList below is the launch-and-return form.
     */
    suspend fun loadZaps(profileId: String) = GetAllZapListRequest(this, profileId).load()
    /** Loads the profile's zaps into zapListLiveData (ObserverDispatch 12). */
    fun getAllTagZapsList(profileId: String) = scope.launch { loadZaps(profileId) }

    /**
     * A null page falls back to "0", which fetches the first page again but delivers it to
     * moreZapListLiveData.
     */
    suspend fun loadMoreZaps(profileId: String, page: String?) = GetMoreZapListRequest(this, profileId, page ?: "0").load()

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

}
