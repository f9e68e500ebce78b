/*
 * Keeps the LiveData that a club details screen observes and runs its API calls in a background
 * coroutine scope. Each private MutableLiveData is exposed through a getter. The fetch classes in
 * this package take this view model and use its repository and LiveData directly, so their results
 * land in the same fields.
 */
package app.club.nav

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.converter.CoroutineErrorContext
import app.registry.ServiceRegistry
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.ClubMemberResponse
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.roomdetails.RoomMembersResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import reporting.ErrorReporter

class ClubDetailsViewModel(context: Application) : AndroidViewModel(context) {

    private val application = context
    /**
     * Built from the Application rather than an Activity context. The fetch classes reach
     * apiService through this public field.
     */
    val repository = ApiClient(application)
    /**
     * SupervisorJob keeps one failing request from cancelling the others launched here.
     * Dispatchers.IO keeps the network work off the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Unlike the other fields, which hold the bare response, club details are wrapped in a
     * LiveEvent inside the result.
     */
    private val _clubDeatilsLiveData : MutableLiveData<StatefulResult<LiveEvent<ClubDetailsResponse>>> = MutableLiveData()
    val clubDetailsLiveData : LiveData<StatefulResult<LiveEvent<ClubDetailsResponse>>> get() = _clubDeatilsLiveData


    private val _roomMemberLiveData : MutableLiveData<StatefulResult<RoomMembersResponse>> = MutableLiveData()
    val roomMembersLiveData get() = _roomMemberLiveData

    private val _clubMemberLiveData : MutableLiveData<StatefulResult<ClubMemberResponse>> = MutableLiveData()
    /**
     * Both FetchFollowers and FetchFollowings write here, so from this field alone an observer
     * cannot tell which list a value came from.
     */
    val followListLiveData get() = _clubMemberLiveData

    private val _joinLiveData: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val joinResultLiveData : MutableLiveData<StatefulResult<Any>> get() = _joinLiveData

    private val _leaveLiveData: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val leaveResultLiveData : MutableLiveData<StatefulResult<Any>> get() = _leaveLiveData

    // Created but never exposed.
    private val _otherResultLiveData: MutableLiveData<StatefulResult<Any>> = MutableLiveData()

    private val _followLiveData: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val followResultLiveData : MutableLiveData<StatefulResult<Any>> get() = _followLiveData

    private val _unFollowLiveData: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val unfollowResultLiveData : MutableLiveData<StatefulResult<Any>> get() = _unFollowLiveData


    fun getClubDetails(clubId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                // If building or handling the response throws, the exception is reported under the
                // club details route. If no ErrorReporter is registered, the safe call skips
                // reporting and the failure is dropped.
                StatefulResponseHandlerWithLiveEvent(_clubDeatilsLiveData) {
                    repository.apiService.getClubDetails(clubId)
                }.handleResponse(application, false, null)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : api/v1/clubs/{clubId}", e)
            }
        }
    }

    fun updateNotificationSetting(clubId: String, notificationType: NotificationType) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            // There is no try/catch here, so exceptions from the action are left to the context
            // passed to launch.
            UpdateNotificationSettingAction(this@ClubDetailsViewModel, clubId, notificationType)()
        }
    }

}
