/*
 * Keeps the donation screen's API client, an IO coroutine scope and three LiveData results for
 * room details, donations and enabling donations. enableDonation hands this ViewModel to
 * enableDonationsCoroutine on the scope, and that function reports back through these fields. The
 * scope is cancelled in onCleared, so requests still running when the ViewModel is destroyed are
 * stopped.
 */
package app.donation3

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.donation.GetDonationResponse
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DonationViewModel(context: Application): AndroidViewModel(context){

    val repository  = ApiClient(context)
    /**
     * SupervisorJob keeps one failed request from cancelling the others on this scope, and
     * Dispatchers.IO keeps network work off the main thread.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val roomDetailsResult = MutableLiveData<StatefulResult<RoomDetailsResponse>>()
    val donationResult = MutableLiveData<StatefulResult<GetDonationResponse>>()
    val enableDonationResult = MutableLiveData<StatefulResult<RoomDetailsResponse>>()

    fun enableDonation(roomId: String, context: Context) {
        // The arguments go in the order ViewModel, context, roomId, which is not the order of this
        // method's parameters.
        coroutineScope.launch { enableDonationsCoroutine(this@DonationViewModel, context, roomId) }
    }

    override fun onCleared() {
        // Once cancelled, the scope never runs new launches, so any enableDonation call after this
        // does nothing.
        coroutineScope.cancel()
        super.onCleared()
    }

}
