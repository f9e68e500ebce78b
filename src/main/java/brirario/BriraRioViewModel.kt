package brirario

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d0_2
import api.ApiClient
import com.dravaro.network.data.zap.AllBriraRioListResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.e0_2
import xt.u0_2

class BriraRioViewModel(val context: Application) :
    AndroidViewModel(context) {

    val apiService = ApiClient(context)

    // Scope in which the network requests of this view model run
    val scope = CoroutineScope(
        xt.f.a().plus(u0_2.a)
    )

    /**
     * zapsState holds the zap back list result; deleteState holds the delete result.
     */
    val zapsState = d0_2<StatefulResult<AllBriraRioListResponse>>()
    val deleteState = d0_2<StatefulResult<e0_2>>()

    /**
     * Each call starts a separate request, so overlapping calls all write zapsState and the last
     * to finish wins.
     */
    fun loadAllBriraRioForZap(zapId: String) {
        scope.launch {
            StatefulResponseHandler(zapsState) {
                apiService.apiService.getZapBacks(zapId)
            }.handleResponse(context)
        }

    }
}
