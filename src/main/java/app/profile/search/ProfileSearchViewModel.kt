package app.profile.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dravaro.network.data.profile.SearchProfileResponse
import com.dravaro.network.data.search.FollowRecommendationResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** State of the people search: the latest query's results and the recommended follows. */
class ProfileSearchViewModel(application: Application) : AndroidViewModel(application) {
    val apiRepository = ApiClient(application)
    val searchResults = MutableLiveData<StatefulResult<LiveEvent<SearchProfileResponse>>>()
    val recommendedFriends = MutableLiveData<StatefulResult<FollowRecommendationResponse>>()
    var searchQuery: String? = null
    var viewModelJob: Job? = null

    /** Searches for [query] (trimmed) unless it is blank or already the current query; a newer query cancels the older one. */
    fun showSearchedResults(query: String) {
        val text = query.trim()
        if (text.isEmpty() || text == searchQuery) return
        searchQuery = text
        viewModelJob?.cancel()
        viewModelJob = viewModelScope.launch { profileSearchTextRequest(this@ProfileSearchViewModel, text) }
    }

    fun getRecommendedFriends() {
        viewModelScope.launch {
            runCatching { apiRepository.apiService.getRecommendedFollows() }.getOrNull()
                ?.takeIf { it.isSuccessful }?.body()?.let { recommendedFriends.postValue(Success(it, false)) }
        }
    }
}
