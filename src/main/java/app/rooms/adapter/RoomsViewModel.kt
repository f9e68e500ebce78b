/*
 * Holds the state of the rooms screen as LiveData fields that observers read. Each public method
 * launches one coroutine in viewModelScope, so the work is cancelled when the view model is
 * cleared. Most of these coroutines pass this view model to a helper object. The two icon saves
 * run on Dispatchers.IO instead of viewModelScope's main dispatcher.
 */
package app.rooms.adapter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import database.StreamerDatabaseClient
import api.ApiClient
import com.dravaro.database.TurnipRoomDatabase
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.roomInvite.JoinRoomResponse
import com.dravaro.network.data.roomInvite.RoomInviteResponse
import com.dravaro.network.data.roomhome.RoomsHomeResponse
import gg.veldafen.auth.network.data.MyClubsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import app.room.data.ClubIcons
import app.room.data.RoomIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RoomsViewModel(val context: Application) : AndroidViewModel(context) {
    /**
     * Declared as var, so the ApiClient built from the application context can be replaced after
     * construction.
     */
    var repository: ApiClient = ApiClient(context)
    /**
     * Construction throws a RuntimeException unless StreamerDatabaseClient.streamerDatabase was set first,
     * so this view model cannot be created before that client is initialised.
     */
    val database: TurnipRoomDatabase =
        StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    /**
     * Not tied to viewModelScope, so clearing the view model does not cancel it. Its SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // allocated but never stored
        ArrayList<Any>()
    }

    /**
     * Each home-list result is wrapped in LiveEvent inside the StatefulResult, unlike the other
     * state fields.
     */
    val roomsHomeState =
        MutableLiveData<StatefulResult<LiveEvent<RoomsHomeResponse>>>()
    val roomInviteState = MutableLiveData<StatefulResult<RoomInviteResponse>>()
    val joinRoomState = MutableLiveData<StatefulResult<JoinRoomResponse>>()
    val myClubsState = MutableLiveData<StatefulResult<MyClubsResponse>>()
    val loadingState = MutableLiveData<Boolean>()
    val clubDetailsState = MutableLiveData<StatefulResult<ClubDetailsResponse>>()

    /**
     * The launched coroutine keeps a reference to the activity until it finishes or the view model
     * is cleared.
     */
    fun getRoomsList(activity: FragmentActivity) {
        viewModelScope.launch { RoomsHomeListLoader(this@RoomsViewModel, activity) }
    }

    fun getMyClubs() {
        viewModelScope.launch { MyClubsFetcher(this@RoomsViewModel).fetch() }
    }

    fun getInvitedRoomDetails(inviteCode: String) {
        viewModelScope.launch { InvitedRoomDetailsFetcher(this@RoomsViewModel, inviteCode).fetch() }
    }

    fun joinInvitedRoomDetails(inviteCode: String) {
        // Runs joinInvitedRoom in viewModelScope, so a join still pending when the view model is
        // cleared is cancelled.
        viewModelScope.launch { joinInvitedRoom(inviteCode) }
    }

    fun joinSilentlyInvitedRoomDetails(inviteCode: String) {
        viewModelScope.launch { joinInvitedRoomSilently(inviteCode) }
    }

    fun joinClubSilently(inviteCode: String) {
        viewModelScope.launch { JoinInvitedClubJob(this@RoomsViewModel, inviteCode) }
    }

    fun joinInvitedClubSilently(inviteCode: String) {
        viewModelScope.launch { JoinInvitedClubSilentlyJob(this@RoomsViewModel, inviteCode) }
    }

    fun saveClubIconsList(clubIcons: List<ClubIcons>) {
        // Launched on Dispatchers.IO so the save work runs off the main thread. The list is passed
        // as given, so changes made to it later by the caller can still be seen by the job.
        viewModelScope.launch(Dispatchers.IO) { saveClubIconsListJob(this@RoomsViewModel, clubIcons) }
    }

    fun saveRoomIconsList(roomIcons: List<RoomIcons>) {
        viewModelScope.launch(Dispatchers.IO) { saveRoomIconsListJob(this@RoomsViewModel, roomIcons) }
    }
}
