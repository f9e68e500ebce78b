/*
 * Holds an API client, a coroutine scope and two LiveData results for room registration.
 * fetchAllFields starts a helper on that scope, and onCleared cancels the scope.
 */
package app.ui.fragments

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.registration.AllRegistrationFieldsResponse
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RoomRegistrationDetailsViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * SupervisorJob stops one failed child from cancelling the others, and Dispatchers.IO keeps
     * network calls off the main thread.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val repository = ApiClient(context)
    val registrationFields: MutableLiveData<StatefulResult<AllRegistrationFieldsResponse>> = MutableLiveData()
    /**
     * UpdateRoomPriceCoroutine writes its result here.
     */
    val roomDetails = MutableLiveData<StatefulResult<RoomDetailsResponse>>()

    // Loads the default registration fields into registrationFields.
    fun fetchAllFields(context: Context) {
        scope.launch { FetchAllFieldsCoroutine(this@RoomRegistrationDetailsViewModel, context).fetchAllFields() }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any requests still running once the view model is cleared.
        scope.cancel()
    }
}
