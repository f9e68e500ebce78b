package app.ui.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResult

/**
 * Holds the networking state for ending a room registration.
 */
class RoomInfoViewModel(context: Application) :
    AndroidViewModel(context){

    val scope = xt.n_2.a(xt.f.a().j(xt.u0_2.a))

    val repository = ApiClient(context)
    /**
     * Target LiveData that endRoomRegistrationCoroutine hands to its StatefulResponseHandler.
     */
    val registrationResult = MutableLiveData<StatefulResult<RoomDetailsResponse>>()

}
