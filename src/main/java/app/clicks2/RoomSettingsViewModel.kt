package app.clicks2

import android.app.Application
import api.ApiClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d0_2
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import xt.u0_2

class RoomSettingsViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * Kept typed so coroutines can pass it straight to response handlers.
     */
    val application: Application = context
    /**
     * One ApiClient per view model, shared by every coroutine class through repository.
     */
    val repository: ApiClient = ApiClient(context)
    val coroutineScope = xt.n_2.a(xt.f.a().j(u0_2.a))
    val thumbnailUrl = d0_2<GetOverlayUrlResponse>()
    val uploadSucceeded = d0_2<Boolean>()
    val updateResult: d0_2<StatefulResult<Any>> = d0_2()

}
