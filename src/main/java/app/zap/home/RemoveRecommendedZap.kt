/*
 * Schedules a delayed recommend-less request for a feed chain. Under uploadMutex it launches a job
 * in the view model scope and stores that Job in uploadConfig as the handle to the pending work.
 */
package app.zap.home

import com.dravaro.network.data.zap.RecommendLessRequest
import com.dravaro.network.data.zap.RecommendLessRequestBody
import com.dravaro.network.data.zap.FeedChainItem
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.coroutines.delay
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

suspend fun removeRecommendedZap(homeZapSharedViewModel: HomeZapSharedViewModel, zapItem: FeedChainItem) {
    homeZapSharedViewModel.uploadMutex.withLock {
        val thisUpload = homeZapSharedViewModel.viewModelScope.launch {
            // The delay runs inside the launched job, so the mutex is released right after launch
            // rather than after the request.
            delay(5000)

            // postValue is used because this runs inside the coroutine after the wait.
            homeZapSharedViewModel.zapChainItem.postValue(zapItem)

            val callSetRecommendClub = StatefulResponseHandler(homeZapSharedViewModel.reactionResult) {
                homeZapSharedViewModel.repository.apiService.postCrossChainZap(RecommendLessRequestBody(RecommendLessRequest(zapItem.chainId)))
            }

            callSetRecommendClub.handleResponse(homeZapSharedViewModel.getApplication())
        }

        homeZapSharedViewModel.uploadConfig = thisUpload
    }
}
