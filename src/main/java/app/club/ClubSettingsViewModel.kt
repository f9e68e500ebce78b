package app.club

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d0_2
import api.ApiClient
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult

/**
 * The continuation extensions in this package write results into the holders below.
 */
class ClubSettingsViewModel(context: Application) : AndroidViewModel(context) {
    @JvmField
    val application: Application = context

    /**
     * Each instance builds its own ApiClient from the application context.
     */
    val repository = ApiClient(context)

    val scope = xt.n_2.a(xt.f.a().j(xt.u0_2.a))

    val overlayUrl = d0_2<GetOverlayUrlResponse>()

    val uploadSuccess = d0_2<Boolean>()

    val clubDetails = d0_2<StatefulResult<ClubDetailsResponse>>()
}
