/*
 * Holds the state for creating a club or a room: a coroutine scope on the IO dispatcher, an API
 * client, and one LiveData per operation that the continuation classes are bound to. Room creation
 * launches its own coroutine on that scope. Club creation instead suspends in the caller's
 * coroutine. Clearing the view model cancels the scope, which stops any room request still
 * running.
 */
package app.bottomsheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.createroom.CreateRoomResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.remote.data.CreateNewClub
import com.dravaro.network.remote.data.CreateNewRoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CreateNewClubOrRoomViewModel(val context: Application) : AndroidViewModel(context) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, so later createRoom
     * calls can still run.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val repository = ApiClient(context)
    val createRoomResult: MutableLiveData<StatefulResult<CreateRoomResponse>> = MutableLiveData()
    val clubDetailsResult: MutableLiveData<StatefulResult<ClubDetailsResponse>> = MutableLiveData()

    /** Creates a room of the given type in the club (the caller's own profile when clubId is null). */
    fun createRoom(name: String, roomType: RoomType?, thumbnailUrl: String?, clubId: String?, privilegedChat: Boolean) {
        // A null roomType defaults to AUDIO, and a null thumbnail is sent as an empty string.
        // clubId is passed through unchanged, including null.
        val room = CreateNewRoom("Room", name, "image", thumbnailUrl ?: "", clubId, (roomType ?: RoomType.AUDIO).value, privilegedChat)
        scope.launch { CreateNewRoomContinuation(this@CreateNewClubOrRoomViewModel, room)() }
    }

    /**
     * This does not use scope, so onCleared does not cancel it. The caller's coroutine controls
     * how long it lives.
     */
    suspend fun createClub(club: CreateNewClub) {
        CreateNewClubContinuation(this, club)()
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
