package app.donation3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d0_2
import api.ApiClient
import com.dravaro.network.data.donation.GetDonationResponse
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import xt.f
import xt.n_2
import xt.u0_2

class DonationViewModel(context: Application): AndroidViewModel(context){

    private val repository  = ApiClient(context)
    private val scope = n_2.a(f.a().plus(u0_2.a))
    /**
     * Room details and donation outcomes are published through separate holders, each wrapped in
     * StatefulResult.
     */
    val roomDetailsResult = d0_2<StatefulResult<RoomDetailsResponse>>()
    val donationResult = d0_2<StatefulResult<GetDonationResponse>>()

}
