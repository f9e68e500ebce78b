package app.rooms.adapter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import al.StreamerDatabaseClient
import api.ApiClient
import com.dravaro.database.TurnipRoomDatabase
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.roomInvite.JoinRoomResponse
import com.dravaro.network.data.roomInvite.RoomInviteResponse
import com.dravaro.network.data.roomhome.RoomsHomeResponse
import gg.veldafen.auth.network.data.MyClubsResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent

class RoomsViewModel(val context: Application) : AndroidViewModel(context) {
    var repository: ApiClient = ApiClient(context)
    /**
     * Construction throws a RuntimeException unless StreamerDatabaseClient.instance was set first,
     * so this view model cannot be created before that client is initialised.
     */
    val database: TurnipRoomDatabase =
        StreamerDatabaseClient.instance
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    val scope = xt.n_2.a(
        xt.f.a().j(
            xt.u0_2.a
        )
    )

    init {
        // allocated but never stored
        ArrayList<Any>()
    }

    /**
     * Only the home response is wrapped in LiveEvent; the other states hold their responses
     * directly.
     */
    val roomsHomeState =
        MutableLiveData<StatefulResult<LiveEvent<RoomsHomeResponse>>>()
    val roomInviteState = MutableLiveData<StatefulResult<RoomInviteResponse>>()
    val joinRoomState = MutableLiveData<StatefulResult<JoinRoomResponse>>()
    val myClubsState = MutableLiveData<StatefulResult<MyClubsResponse>>()
    /**
     * Holds no value until something posts one.
     */
    val loadingState = MutableLiveData<Boolean>()
    val clubDetailsState = MutableLiveData<StatefulResult<ClubDetailsResponse>>()

}
