package app.donation3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d0_2
import api.ApiClient
import com.dravaro.network.data.registration.DoRegistrationResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import xt.f
import xt.n_2
import xt.u0_2

class RegistrationViewModel(context: Application): AndroidViewModel(context){

    /**
     * Public because sendDonation reaches the API service through this repository.
     */
    val repository  = ApiClient(context)
    private val scope = n_2.a(f.a().plus(u0_2.a))
    val registrationResult = d0_2<StatefulResult<DoRegistrationResponse>>()

}
