/*
 * Sends an add-or-edit request for a room on a background scope and exposes the outcome through
 * editResult as a StatefulResult. Each call to addOrEditRoomInfo launches its own coroutine.
 * There, a StatefulResponseHandler wraps the editRoomInfo call and handles the response with the
 * application.
 */
package app.ui.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.editroom.EditRoomInfoRequest
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AddOrEditRoomInfoViewModel(context: Application): AndroidViewModel(context) {

    private val application = context
    private val apiRepository =
        ApiClient(context)

    /**
     * With SupervisorJob, one failed request does not cancel others launched in this scope; the IO
     * dispatcher runs the network call off the main thread.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val editResult = MutableLiveData<StatefulResult<RoomDetailsResponse>>()
    
    fun addOrEditRoomInfo(roomId: String, request: EditRoomInfoRequest) {
        coroutineScope.launch {
            val handler = StatefulResponseHandler<RoomDetailsResponse>(
                editResult,
                { apiRepository.apiService.editRoomInfo(roomId, request) },
            )
            handler.handleResponse(application)
        }
    }

    override fun onCleared() {
        // Cancels any request still running once the view model is cleared.
        coroutineScope.cancel()
        super.onCleared()
    }
}
