/*
 * Holds the API client, an IO-dispatched coroutine scope and the two LiveData holders that the
 * fetch functions fill. The SupervisorJob keeps one failed child from cancelling the others, and
 * onCleared cancels the scope so pending fetches stop with the view model.
 */
package app.inappnotifications

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.notificaton.FollowRequestsResponse
import com.dravaro.network.data.notificaton.InAppNotificationsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class InAppNotificationsViewModel(val context: Application) : AndroidViewModel(context) {
    val repository = ApiClient(context)
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val notificationsLiveData = MutableLiveData<StatefulResult<InAppNotificationsResponse>>()
    val followRequestsLiveData = MutableLiveData<StatefulResult<FollowRequestsResponse>>()

    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }
}
