/*
 * Holds the state of a room lobby for a UI in LiveData fields and offers calls that fetch room
 * members, mute or remove a member, change a club member's roles, and raise or lower a hand. Each
 * call launches a coroutine on a scope owned by this class. It wraps one apiService request in a
 * StatefulResponseHandler bound to a target LiveData, and reports any exception that escapes
 * through the ErrorReporter held by ServiceRegistry. Reactions come in separately: mqttCallback
 * parses incoming MQTT payloads and posts them to reactions. The scope lives until onCleared
 * cancels it.
 */
package roommembers

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import app.bottomsheet.AudioRoute
import com.example.tunrip_mqtt.data.ReactionsDataReceived
import com.google.gson.Gson
import com.dravaro.network.data.clubsettings.UpdateClubDetailsRequest
import com.dravaro.network.data.roomdetails.RaiseHandRequestBody
import com.dravaro.network.data.roomdetails.RoomMembersResponse
import com.dravaro.service.event.RoomEvent
import api.converter.CoroutineErrorContext
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class RoomAudioLobbyViewModel(context: Application) : AndroidViewModel(context) {

    val repository = ApiClient(context)

    /**
     * SupervisorJob keeps one failed request from cancelling the other coroutines launched here.
     * Dispatchers.IO runs the network calls off the main thread.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    val roomMembers = MutableLiveData<StatefulResult<RoomMembersResponse>>()
    /**
     * muteMember, removeMember and updateRole all write here. An observer cannot tell which action
     * produced a value, and a later action overwrites an earlier result.
     */
    val memberActionResult = MutableLiveData<StatefulResult<Any>>()
    val responseResult = MutableLiveData<StatefulResult<ResponseBody>>()
    val raiseHandResult = MutableLiveData<StatefulResult<Any>>()

    val roomEvents = MutableLiveData<RoomEvent>()
    val reactions = MutableLiveData<ReactionsDataReceived>()
    /**
     * Starts as SPEAKER and is never changed in this class.
     */
    var audioRole: AudioRoute = AudioRoute.SPEAKER

    /**
     * Only messageArrived does any work. Delivery and connection-loss events are ignored.
     */
    val mqttCallback = object : MqttCallback {
        override fun deliveryComplete(token: IMqttDeliveryToken?) {

        }

        override fun connectionLost(cause: Throwable?) {

        }

        // Each payload is parsed as ReactionsDataReceived. A message that throws while parsing is
        // dropped and leaves reactions unchanged.
        override fun messageArrived(topic: String?, message: MqttMessage?) {
            try {
                // For a Paho MqttMessage, toString returns the payload decoded as a string, which
                // is then read as JSON.
                val jsonData = message.toString()
                val reaction = Gson().fromJson(jsonData, ReactionsDataReceived::class.java)
                // postValue is used because Paho calls this from its own thread, and
                // LiveData.setValue must run on the main thread.
                reactions.postValue(reaction)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The result reaches roomMembers through StatefulResponseHandler. An exception escaping the
     * handler is reported against URL_GET_ROOM_MEMBERS instead of propagating.
     */
    fun loadRoom(context: Context, roomId: String) {

        scope.launch(CoroutineErrorContext.exceptionContext) {

                try {

                    val handler = StatefulResponseHandler(
                        taskStatefulResult = roomMembers,
                        task = { repository.apiService.getRoomMembers(roomId) }
                    )
                    // The request runs inside the handler, so a failure from getRoomMembers shows
                    // up either as a state in roomMembers or as an exception caught below.
                    handler.handleResponse(context)
                } catch (e: Exception) {
                    // getService may return null, and then the exception is dropped without a
                    // report. The endPoint is a fixed template string and does not include the
                    // actual roomId.
                    ServiceRegistry
                        .getService(ErrorReporter::class.java)
                        ?.report(
                            endPoint = "API : /api/v1/rooms/{roomId}/members",
                            throwable = e
                        )
                }

        }
    }

    fun muteMember(context: Context, roomId: String, userId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {

                    val handler = StatefulResponseHandler(
                        taskStatefulResult = memberActionResult,
                        task = {
                            repository.apiService.muteRoomMember(roomId, userId)
                        }
                    )
                    handler.handleResponse(context)
                } catch (e: Exception) {
                // Uses the same endPoint text as removeMember, so reports from the two actions can
                // only be told apart by the throwable.
                ServiceRegistry
                    .getService(ErrorReporter::class.java)
                    ?.report(
                        endPoint = "API : /api/v1/rooms/{roomId}/members/{userId}",
                        throwable = e
                    )
                }

        }
    }

    /**
     * The result goes to memberActionResult, shared with muteMember and removeMember.
     */
    fun updateRole(clubId: String, userId:String, request: UpdateClubDetailsRequest, context: Context) {
        scope.launch(CoroutineErrorContext.exceptionContext) {

                try {

                // If the request fails, the failure state in memberActionResult looks like a
                // failed mute or removal to anyone observing that field.
                val handler = StatefulResponseHandler(
                    taskStatefulResult = memberActionResult,
                    task = { repository.apiService.updateClubMemberRoles(clubId, userId, request) }
                )
                handler.handleResponse(context)
                }catch (e: Exception) {
                    ServiceRegistry
                        .getService(ErrorReporter::class.java)
                        ?.report(
                            endPoint = "API : /api/v1/clubs/{clubId}/members/{memberId}/roles",
                            throwable = e
                        )
                }

        }
    }

    fun raiseHandForRoom(
        context: Context,
        roomId: String,
        raised: Boolean
    ) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                // The same call both raises and lowers a hand: raised=true raises it and
                // raised=false lowers it. The result goes to raiseHandResult, which no other
                // method writes.
                val handler = StatefulResponseHandler(
                    taskStatefulResult = raiseHandResult,
                    task = {
                        val  requestBody = RaiseHandRequestBody( raised)
                        repository.apiService.raiseHand(roomId, requestBody)
                    }
                )
                handler.handleResponse(context)
            } catch (e: Exception) {
                ServiceRegistry
                    .getService(ErrorReporter::class.java)
                    ?.report(
                        endPoint = "API : Raise Hand",
                        throwable = e
                    )
            }
        }
    }

    /**
     * Removes userId from roomId. It reports to the same LiveData and endPoint as muteMember.
     */
    fun removeMember(context: Context, roomId: String, userId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {

                    val handler = StatefulResponseHandler(
                        taskStatefulResult = memberActionResult,
                        task = {
                            repository.apiService.removeRoomMember(roomId, userId)
                        }
                    )
                    handler.handleResponse(context)
            } catch (e: Exception) {
                ServiceRegistry
                    .getService(ErrorReporter::class.java)
                    ?.report(
                        endPoint = "API : /api/v1/rooms/{roomId}/members/{userId}",
                        throwable = e
                    )
            }
        }
    }


    override fun onCleared() {
        // Cancelling the scope cancels every request still running. Handlers that have not yet
        // finished never publish their final result.
        scope.cancel()
        super.onCleared()
    }

}
