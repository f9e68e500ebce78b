/*
 * Holds the follow-recommendation screen's API client, a background coroutine scope and the
 * LiveData the UI observes. The scope is cancelled when the view model is cleared.
 */
package app.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.ApiClient
import gg.veldafen.android.network.data.onboarding.RecommendedProfileResponse
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.UpdatedUserData
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import okhttp3.ResponseBody

class FollowRecommendationViewModel(app: Application): AndroidViewModel(app) {
    val repository = ApiClient(app)
    /**
     * With a plain Job, an uncaught failure in one child cancels the whole scope.
     */
    val scope = CoroutineScope(Job() + Dispatchers.IO)

    val recommendations = MutableLiveData<StatefulResult<RecommendedProfileResponse>>()

    //UI
    val updatedUser = MutableLiveData<UpdatedUserData>()
    /**
     * Returns the same instance as updatedUser.
     */
    val updatedUsers: MutableLiveData<UpdatedUserData> get() = updatedUser

    val followStatus: MutableLiveData<StatefulResult<ResponseBody>> = MutableLiveData()

    override fun onCleared() {
        // Cancels the scope's coroutines before the view model goes away.
        scope.cancel()
        super.onCleared()
    }

    /**
     * These counters belong to the class, not to an instance, so every view model instance reads
     * and changes the same values.
     */
    companion object {
        public var ITEM_LIMIT = 6
        public var PREFETCH_LIMIT = 6
        public var MAX_DISPLAY_COUNT = 7
        // The list counts the recommendation result case (LiveDataObserverDispatcher 25) sets.
        var expandedCount = 0
        var shownCount = 0
        var selectedCount = 0
    }
}
