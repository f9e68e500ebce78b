package app.ui.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.registration.AllRegistrationFieldsResponse
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResult

class RoomRegistrationDetailsViewModel(context: Application) : AndroidViewModel(context) {
    val scope: kotlinx.coroutines.internal.f = xt.n_2.a(xt.f.b().j(xt.u0_2.a))
    val repository = ApiClient(context)
    /**
     * Both fields start with no value until a handler posts a StatefulResult. The fetch and
     * price-update coroutines write them.
     */
    val registrationFields: MutableLiveData<StatefulResult<AllRegistrationFieldsResponse?>?> = MutableLiveData()
    val roomDetails = MutableLiveData<StatefulResult<RoomDetailsResponse?>?>()
}
