/*
 * Starts donation orders for the registration flow and publishes their state through
 * registrationResult. fetchDonationHash wraps the item id in a SendDonationRequest and runs
 * sendDonation on a private IO scope, passing this ViewModel so the result can be written back.
 * The scope is cancelled in onCleared.
 */
package app.donation3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.registration.DoRegistrationResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.dravaro.network.data.donation.SendDonationRequest

class RegistrationViewModel(context: Application): AndroidViewModel(context){

    val repository  = ApiClient(context)
    /**
     * Private so that only this class launches on it. That way, onCleared's cancel covers every
     * request it started.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val registrationResult = MutableLiveData<StatefulResult<DoRegistrationResponse>>()

    /** Creates the order for a donation item; the order arrives through registrationResult. */
    fun fetchDonationHash(itemId: String?) {
        // A null id returns at once, with no request and no change to registrationResult.
        val id = itemId ?: return
        // getApplication() is used as the Context so that the request never holds a reference to
        // an Activity.
        scope.launch { sendDonation(this@RegistrationViewModel, getApplication(), SendDonationRequest(id)) }
    }

    override fun onCleared() {
        // Cancelling first stops in-flight order requests before the ViewModel is torn down.
        scope.cancel()
        super.onCleared()
    }

}
