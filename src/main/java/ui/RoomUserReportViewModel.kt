/*
 * Keeps the API client, a coroutine scope and the result LiveData in an AndroidViewModel, so the
 * report dialog's request and result outlive fragment recreation.
 */
package ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.ResponseBody

class RoomUserReportViewModel(context: Application) : AndroidViewModel(context) {

    val repository = ApiClient(context)
    /**
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val reportResult = MutableLiveData<StatefulResult<ResponseBody>>()

}
