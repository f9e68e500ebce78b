/*
 * Holds the poll responses screen's state: an ApiClient, an IO coroutine scope for its calls and
 * the pollSummary live data that FetchPollsSummary passes to its response handler.
 */
package app.polls

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.poll.PollSummaryResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class PollsResponseViewModel(
    context: Application
) :
    AndroidViewModel(context) {

    val repository: ApiClient = ApiClient(context)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val pollSummary: MutableLiveData<StatefulResult<PollSummaryResponse>> = MutableLiveData()

    override fun onCleared() {
        // Cancelling stops any call still running in scope once the view model is cleared.
        scope.cancel()
        super.onCleared()
    }

}
