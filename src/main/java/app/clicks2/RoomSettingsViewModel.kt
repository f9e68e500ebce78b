package app.clicks2

import android.app.Application
import api.ApiClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * context is kept typed so coroutines can pass it straight to response handlers.
 */
class RoomSettingsViewModel(val context: Application) : AndroidViewModel(context) {
    /**
     * One ApiClient per view model, shared by every coroutine class through repository.
     */
    val repository: ApiClient = ApiClient(context)
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val thumbnailUrl = MutableLiveData<GetOverlayUrlResponse>()
    val uploadSucceeded = MutableLiveData<Boolean>()
    val updateResult: MutableLiveData<StatefulResult<Any>> = MutableLiveData()

}
