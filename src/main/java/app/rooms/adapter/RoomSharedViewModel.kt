/*
 * Shares realtime room events and follow actions between screens. Room events from
 * ChannelEventDispatcher are moved to the main thread and republished as LiveEvent values. The
 * companion's subscribeToRoomChannels subscribes to channel names saved in preferences that are
 * not yet in the dispatcher's list. followClub and followProfile run network calls in an IO scope
 * and publish results as StatefulResult LiveData. Exceptions go to an ErrorReporter when one is
 * registered. onCleared disposes the event subscription and cancels the scope, which stops any
 * follow call still running.
 */
package app.rooms.adapter

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import channels.ChannelEventDispatcher
import channels.ChannelEventRelayAlt
import chat.events.ChatEventType
import chat.events.Subscribe
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.clubdetail.FollowProfileActionResponse
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.notificaton.FollowActionRequest
import com.dravaro.network.data.pusher.RoomPusherEvent
import api.converter.CoroutineErrorContext
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class RoomSharedViewModel(val context: Application) : AndroidViewModel(context) {

    /**
     * Starts out holding a wrapped event with empty strings, zero and null. An observer that
     * attaches before any real event therefore receives this value first.
     */
    val roomPusherEvents = MutableLiveData<LiveEvent<RoomPusherEvent>>(LiveEvent(RoomPusherEvent("", "", 0, null)))
    val roomPusherEventPartial = MutableLiveData<RoomPusherEvent>()

    init {
        Log.d("RoomSharedViewModel", "RoomSharedViewModel : created ")
    }

    /**
     * Subscribes as soon as the view model is built. Delivery on the main thread lets
     * onEventCallback assign value directly instead of posting it.
     */
    private val roomPusherEvent = ChannelEventDispatcher.getRoomPusherEvent()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onEventCallback)

    private val roomRepository: ApiClient = ApiClient(context)
    /**
     * With SupervisorJob, a failure in one follow call does not cancel the others or the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val followProfileState = MutableLiveData<StatefulResult<LiveEvent<FollowProfileResponse>>>()
    val followActionState = MutableLiveData<StatefulResult<LiveEvent<FollowProfileActionResponse>>>()

    companion object {
        // Stored names already in the dispatcher's list are skipped. Example: stored {a, b, c}
        // with {b} subscribed dispatches subscriptions for a and c only.
        fun subscribeToRoomChannels() {
            val prefs = Prefs.getPreferences()
            val channelLists = prefs.getStringSet("roomPusherChannel", null)
            if (channelLists != null) {
                val chatEventDispatcher = ChannelEventDispatcher.chatListener
                val channelList = ChannelEventDispatcher.getChannelList()
                // Only the channels that are not subscribed yet
                val newChannels: Set<String> = when {
                    channelLists.isEmpty() -> emptySet()
                    channelList.isNullOrEmpty() -> channelLists
                    else -> channelLists.filterTo(LinkedHashSet<String>()) { it !in channelList }
                }

                if (newChannels.isNotEmpty()) {
                    // New names are added before dispatching, so a repeated call does not
                    // subscribe them again.
                    channelList!!.addAll(newChannels)
                    val eventType = listOf(
                        ChatEventType.JOIN_ROOM,
                        ChatEventType.KICK_ROOM,
                        ChatEventType.MUTE_ROOM, ChatEventType.CLUB_ROLE_CHANGE,
                        ChatEventType.UPDATE_PUBLISHER, ChatEventType.SWITCH_TO_AUDIENCE,
                        ChatEventType.SWITCH_TO_HOST, ChatEventType.ROOM_UPDATE,
                        ChatEventType.DONATION, ChatEventType.ROOM_TOGGLE_AUDIENCE,
                    )
                    for (channel in newChannels) {
                        Log.d(
                            "PusherEventListener",
                            "subscribedToRoomEvents: channel $channel"
                        )
                        // Every new channel is subscribed to the same ten event types.
                        val subscribeAction = Subscribe(channel, eventType)
                        chatEventDispatcher?.dispatch(
                            subscribeAction,
                            ChannelEventRelayAlt()
                        )
                    }
                }
            }

        }
    }

    private fun onEventCallback(response: RoomPusherEvent) {
        // The callback runs on the main thread, so setting the value delivers every event. The
        // LiveEvent wrapper gives each event its own instance.
        roomPusherEvents.value = LiveEvent(response)
    }

    override fun onCleared() {
        roomPusherEvent.dispose()
        scope.cancel()
    }

    /**
     * The Context argument, not the Application property, is handed to the response handler. The
     * outcome of setFollowState is published through followProfileState.
     */
    fun followClub(context: Context,clubId:String,isFollow:Boolean) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val req = StatefulResponseHandlerWithLiveEvent<FollowProfileResponse>(
                        followProfileState) {
                    roomRepository.setFollowState(clubId,isFollow)
                }
                req.handleResponse(context,false,null )

            } catch (error: Exception) {
                // When no reporter is registered, the exception is dropped and the state LiveData
                // gets no error value from this catch.
                val reporter = ServiceRegistry.getService(ErrorReporter::class.java)
                reporter?.report("API : follow club", error)
            }
        }
    }


    /**
     * Uses the Application context and publishes the followAction outcome through
     * followActionState.
     */
    fun followProfile(profileId:String,isFollow:Boolean) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val req = StatefulResponseHandlerWithLiveEvent<FollowProfileActionResponse>(
                        followActionState) {
                    roomRepository.apiService.followAction(FollowActionRequest(isFollow, profileId))
                }
                req.handleResponse(context,false,null )

            } catch (error: Exception) {
                val reporter = ServiceRegistry.getService(ErrorReporter::class.java)
                reporter?.report("API : follow club", error)
            }
        }
    }
}
