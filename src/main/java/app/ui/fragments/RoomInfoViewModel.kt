/*
 * Holds the API client, the LiveData for ending a registration, and a scope for running those
 * requests.
 */
package app.ui.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class RoomInfoViewModel(context: Application) :
    AndroidViewModel(context){

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.IO keeps
     * calls off the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val repository = ApiClient(context)
    val registrationResult = MutableLiveData<StatefulResult<RoomDetailsResponse>>()

    override fun onCleared() {
        // Cancels every request still running in scope once the view model is cleared.
        scope.cancel()
        super.onCleared()
    }

}
