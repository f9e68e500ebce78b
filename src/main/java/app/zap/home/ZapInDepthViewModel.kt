/*
 * ViewModel that keeps an ApiClient built from the application, a coroutine scope on the IO
 * dispatcher with its own Job, and zapDepthResult, a LiveData of StatefulResult
 * AllZapInDepthOfZapResponse.
 */
package app.zap.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.zap.AllZapInDepthOfZapResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ZapInDepthViewModel(context: Application) : AndroidViewModel(context) {
    private val zapRepository: ApiClient = ApiClient(context)

    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    val zapDepthResult: MutableLiveData<StatefulResult<AllZapInDepthOfZapResponse>> =
        MutableLiveData()
}
