/*
 * Holds zap-back network state. Requests run in a scope owned by the view model and post
 * StatefulResult updates into LiveData for observers. Clearing the view model cancels that scope.
 */
package zapback

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.zap.AllZapBackListResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import okhttp3.ResponseBody

class ZapBackViewModel(val context: Application) :
    AndroidViewModel(context) {

    val apiService = ApiClient(context)

    // Scope in which the network requests of this view model run
    val scope = CoroutineScope(
        SupervisorJob().plus(Dispatchers.IO)
    )

    val zapsState = MutableLiveData<StatefulResult<AllZapBackListResponse>>()
    val deleteState = MutableLiveData<StatefulResult<ResponseBody>>()

    /**
     * Same behaviour as loadAllZapBacksForZap.
     */
    fun loadZapBacks(zapId: String) = loadAllZapBacksForZap(zapId)

    fun loadAllZapBacksForZap(zapId: String) {
        // Each call launches a new request without cancelling earlier ones, so results from
        // several calls can reach zapsState in any order.
        scope.launch {
            StatefulResponseHandler(zapsState) {
                apiService.apiService.getZapBacks(zapId)
            }.handleResponse(context)
        }

    }

    override fun onCleared() {
        // Cancels requests still running in scope once the view model is no longer used.
        scope.cancel()
        super.onCleared()
    }
}
