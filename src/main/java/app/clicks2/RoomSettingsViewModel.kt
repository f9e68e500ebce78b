package app.clicks2

import android.app.Application
import android.content.Context
import api.ApiClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import com.dravaro.network.data.roomsettings.RoomImageUploadUrlRequest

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
    val overlayUrlResponse: MutableLiveData<GetOverlayUrlResponse> get() = thumbnailUrl
    val uploadSucceeded = MutableLiveData<Boolean>()
    val updateResult: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    // Whether the cover was last edited or removed on the room settings screen.
    var deleteCoverState = false

    // The calls the room settings screen makes: each runs one of this package's coroutine classes.
    fun fetchThumbnailUploadUrl(request: RoomImageUploadUrlRequest) { coroutineScope.launch { GetRoomImageUploadUrlCoroutine(this@RoomSettingsViewModel, request).invokeSuspend() } }
    fun saveRoom(roomId: String, context: Context, name: String, thumbnailUrl: String?, isPrivileged: Boolean) { coroutineScope.launch { UpdateRoomDetailsCoroutine(this@RoomSettingsViewModel, context, roomId, name, thumbnailUrl ?: "", isPrivileged).invokeSuspend() } }
    // After a saved update the screen is told the room is done (its observer closes it).
    fun fetchUserRooms() = uploadSucceeded.postValue(true)
    fun setRoomIntoDeleteCoverState() { deleteCoverState = true }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

}
