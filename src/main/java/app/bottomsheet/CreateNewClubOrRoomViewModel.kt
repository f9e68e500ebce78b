package app.bottomsheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.createroom.CreateRoomResponse
import gg.veldafen.streamer.network.remote.StatefulResult

class CreateNewClubOrRoomViewModel(context: Application) : AndroidViewModel(context) {
    val application = context
    val scope = xt.n_2.a(xt.f.a().j(xt.u0_2.a))
    val repository = ApiClient(context)
    /**
     * Room creation results land here; club creation publishes to clubDetailsResult below rather
     * than to a field of its own.
     */
    val createRoomResult: MutableLiveData<StatefulResult<CreateRoomResponse>> = MutableLiveData()
    val clubDetailsResult: MutableLiveData<StatefulResult<ClubDetailsResponse>> = MutableLiveData()

}
