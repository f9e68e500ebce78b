package app.room.details

import com.pixplicity.easyprefs.library.Prefs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.converter.CoroutineErrorContext
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.WatchPartyResponse
import com.dravaro.network.data.registration.DoRegistrationResponse
import com.dravaro.network.data.registration.RoomRegistrationResponseDetails
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.roomdetails.RoomState
import com.dravaro.network.data.roomdetails.RoomStatsResponse
import com.dravaro.service.event.RoomEvent
import com.dravaro.util.RoomRemoteConfigHelper
import gg.veldafen.realtime.firebaseDatabase.data.RoomChatSettings
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pc.a_2
import pc.c_2
import pc.d_2
import pc.o_2

@Suppress("DEPRECATION")
class RoomViewModel(application: Application) : AndroidViewModel(application) {

    private val application: Application

    init {
        this.application = application
    }

    private val roomRepository: ApiClient = ApiClient(application)
    private val scope = xt.n_2.a(xt.f.a().j(xt.u0_2.a))
    val roomDetailsState: MutableLiveData<StatefulResult<RoomDetailsResponse>> = MutableLiveData()
    val joinState: MutableLiveData<StatefulResult<Any?>> = MutableLiveData()
    val registrationState: MutableLiveData<StatefulResult<DoRegistrationResponse>> =
        MutableLiveData()
    val leaveState: MutableLiveData<StatefulResult<Any?>> = MutableLiveData()
    val roomRegistrationState: MutableLiveData<StatefulResult<RoomRegistrationResponseDetails>> =
        MutableLiveData()
    val roomDetailsRefreshState: MutableLiveData<StatefulResult<RoomDetailsResponse>> =
        MutableLiveData()
    val roomDetailsLiveState: MutableLiveData<StatefulResult<RoomDetailsResponse>> =
        MutableLiveData()
    val roomEvents: MutableLiveData<RoomEvent> = MutableLiveData()
    val watchPartyData: MutableLiveData<WatchPartyResponse> = MutableLiveData()

    private val mutableStateFlow: MutableStateFlow<Int> = MutableStateFlow(0)

    private val stateFlow: StateFlow<Int> = mutableStateFlow
    val actionState: MutableLiveData<StatefulResult<Any?>> = MutableLiveData()
    val responseState: MutableLiveData<StatefulResult<okhttp3.ResponseBody>> = MutableLiveData()
    val updateState: MutableLiveData<StatefulResult<Any?>> = MutableLiveData()
    val deleteState: MutableLiveData<StatefulResult<Any?>> = MutableLiveData()
    val statsState: MutableLiveData<StatefulResult<RoomStatsResponse>> = MutableLiveData()
    private val polls = arrayListOf<PollInfoData>()
    val pollsLiveData: MutableLiveData<List<PollInfoData>> = MutableLiveData()
    val memberCount: MutableLiveData<Int> = MutableLiveData()
    /**
     * This is read once per view model. A remote value outside the Int range is truncated by
     * toInt.
     */
    private val maxMemberItems =
        RoomRemoteConfigHelper.getLongValue("room_max_member_items")?.toInt() ?: 100
    val slowModeEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val privilegedChatEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val linksAllowed: MutableLiveData<Boolean> = MutableLiveData()
    val chatEnded: MutableLiveData<Boolean> = MutableLiveData()
    val chatSettings: MutableLiveData<RoomChatSettings> = MutableLiveData()
    var delayPending = false

    interface MemberChangeListener {
        fun onMemberUpdated(member: RoomMemberInfo)
        fun onMemberRemoved(member: RoomMemberInfo)
        fun onMemberAdded(member: RoomMemberInfo)
    }

    var memberChangeListener: MemberChangeListener? = null

    fun joinRoom(context: Context, roomId: String, userId: String) {
        xt.f.f(scope, CoroutineErrorContext.exceptionContext, null, BanMemberRequest(this, context, roomId, userId, null), 2)
    }

    fun fetchRoomDetails(activity: Activity, roomName: String?) {
        xt.f.f(scope, CoroutineErrorContext.exceptionContext, null, FetchRoomDetailsCoroutine(this, activity, roomName, null), 2)
    }

    fun fetchRoomDetailsDelayed(activity: FragmentActivity, roomName: String?) {
        // delayPending works once. It is cleared before posting, so only this call waits 500 ms
        // and later calls fetch at once.
        if (delayPending) {
            delayPending = false
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            val handler = Handler()
            handler.postDelayed({ fetchRoomDetails(activity, roomName) }, 500)
        } else {
            fetchRoomDetails(activity, roomName)
        }
    }

    fun leaveRoom(context: Context, roomId: String, userId: String) {
        xt.f.f(scope, CoroutineErrorContext.exceptionContext, null, MemberRemover(this, context, roomId, userId, null), 2)
    }

    private val watchPartyListener: o_2 = object : o_2 {
        override fun a(error: d_2) {
            error.b()
        }

        override fun b(snapshot: c_2) {
            try {
                // A snapshot that fails to convert is dropped, so the last watch party value stays
                // in place.
                val row = snapshot.a(WatchPartyResponse::class.java)
                watchPartyData.i(row)
            } catch (exception: Exception) {
            }
        }
    }
    private val pollListener: a_2 = object : a_2 {
        override fun a(error: d_2) {
            error.b()
        }

        override fun b(snapshot: c_2) {
            try {
                val row = snapshot.a(PollInfoData::class.java) ?: return

                var currentIndex = -1

                for (i in polls.indices) {
                    val poll = polls[i]

                    if (poll._id == row._id) {
                        currentIndex = i
                        break
                    }
                }

                // The stored poll's user response is copied onto the incoming row so a local
                // answer survives a change. A changed poll that is not in the list is not added,
                // but the list is still republished and the club sync still runs.
                if (currentIndex > -1) {
                    row.setUserResponse(polls[currentIndex].getUserResponse())
                    polls[currentIndex] = row
                }

                pollsLiveData.i(polls)

                // The list has already been republished here. If the prefs are missing, the
                // exception is caught below, so only the sync is skipped.
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                syncRoomClub(
                    row._id,
                    row.getClub(),
                    row.getRoom(),
                    preferences.getString("primary_club", "")!!
                )
            } catch (exception: java.lang.Exception) {
            }
        }

        override fun c(snapshot: c_2) {}

        override fun d(snapshot: c_2) {
            try {
                val row = snapshot.a(PollInfoData::class.java) ?: return

                var currentIndex = -1

                for (i in polls.indices) {
                    val poll = polls[i]

                    if (poll._id == row._id) {
                        currentIndex = i
                        break
                    }
                }

                if (currentIndex > -1) {
                    // An unknown _id leaves the list unchanged, but it is still republished.
                    polls.removeAt(currentIndex)
                }
                pollsLiveData.i(polls)
            } catch (exception: Exception) {
            }
        }

        override fun e(snapshot: c_2) {
            try {
                val row = snapshot.a(PollInfoData::class.java)
                if (row != null) {
                    // Added polls are not checked for an existing _id.
                    polls.add(row)
                    pollsLiveData.i(polls)

                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    syncRoomClub(
                        row._id,
                        row.getClub(),
                        row.getRoom(),
                        preferences.getString("primary_club", "")!!
                    )
                }
            } catch (exception: java.lang.Exception) {
            }
        }
    }
    /**
     * Each member is kept in at most one of these lists, chosen by getPublisher and matched by
     * Agora uid.
     */
    private val publishers = arrayListOf<RoomMemberInfo>()
    private val audience = arrayListOf<RoomMemberInfo>()

    /**
     * This does nothing when no ChatListener is registered. Success and failure are both ignored.
     */
    private fun syncRoomClub(pollId: String?, club: String?, room: String?, primaryClub: String?) {
        (ServiceRegistry.getService(ChatListener::class.java))?.onSubmit(
            pollId,
            club,
            room,
            primaryClub,
            object : PollPublishRequest {
                override fun onSuccess() {
                }

                override fun onFailure() {
                }
            })
    }

    private val memberCountListener: o_2 = object : o_2 {
        override fun a(error: d_2) {}

        override fun b(snapshot: c_2) {
            val row = snapshot.a(Int::class.java)
            // Null counts are ignored, so the previous count remains.
            if (row != null) memberCount.i(row)
        }
    }

    private val memberListener: a_2 = object : a_2 {
        override fun a(error: d_2) {}

        override fun b(snapshot: c_2) {
            val row = snapshot.a(RoomMemberInfo::class.java)

            if (row != null) {
                val publisherIndex: Int = publishers.indexOfFirst {
                    it.getAgoraUid() == row.getAgoraUid()
                }
                val audienceIndex: Int = audience.indexOfFirst {
                    it.getAgoraUid() == row.getAgoraUid()
                }

                // Members are matched by Agora uid, and the publisher list is checked first. A
                // change of publisher flag moves the member between lists and is reported as a
                // removal followed by an add, not as an update.
                if (publisherIndex > -1) {
                    if (row.getPublisher()) {
                        publishers[publisherIndex] = row
                        memberChangeListener?.onMemberUpdated(row)
                    } else {
                        publishers.removeAt(publisherIndex)
                        memberChangeListener?.onMemberRemoved(row)
                        audience.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    }
                } else if (audienceIndex > -1) {
                    if (row.getPublisher()) {
                        audience.removeAt(audienceIndex)
                        memberChangeListener?.onMemberRemoved(row)
                        publishers.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    } else {
                        audience[audienceIndex] = row
                        memberChangeListener?.onMemberUpdated(row)
                    }
                } else {
                    if (row.getPublisher()) {
                        publishers.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    } else {
                        audience.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    }
                }
            }
        }

        override fun c(snapshot: c_2) {}

        override fun d(snapshot: c_2) {
            val row = snapshot.a(RoomMemberInfo::class.java)

            if (row != null) {
                // If the prefs are not built, this throws out of the listener. With no stored uid,
                // the default 0 is compared, so a member whose uid is 0 is also skipped.
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                // The local user's own removal is not reported
                if (row.getAgoraUid() == preferences.getInt("agoraUid", 0)) {
                    return
                }
                // The list searched is chosen by the row's publisher flag. onMemberRemoved fires
                // whether or not a matching entry was found.
                if (row.getPublisher()) {
                    val index = publishers.indexOfFirst {
                        it.getAgoraUid() == row.getAgoraUid()
                    }
                    if (index > -1) {
                        publishers.removeAt(index)
                    }
                } else {
                    val index = audience.indexOfFirst {
                        it.getAgoraUid() == row.getAgoraUid()
                    }
                    if (index > -1) {
                        audience.removeAt(index)
                    }
                }
                memberChangeListener?.onMemberRemoved(row)
            }
        }

        override fun e(snapshot: c_2) {
            val row = snapshot.a(RoomMemberInfo::class.java)

            if (row != null) {
                // A uid that is already present is not added a second time, but onMemberAdded
                // still fires.
                if (row.getPublisher()) {
                    val index = publishers.indexOfFirst {
                        it.getAgoraUid() == row.getAgoraUid()
                    }
                    if (index == -1) {
                        publishers.add(row)
                    }
                } else {
                    val index = audience.indexOfFirst {
                        it.getAgoraUid() == row.getAgoraUid()
                    }
                    if (index == -1) {
                        audience.add(row)
                    }
                }
                memberChangeListener?.onMemberAdded(row)
            }
        }
    }

    private val chatSettingsListener: o_2 = object : o_2 {
        override fun a(error: d_2) {
            error.b()
        }

        override fun b(snapshot: c_2) {
            val row = snapshot.a(RoomChatSettings::class.java) ?: return

            chatSettings.k(row)

            // If no settings are present, slow mode is off. Any nonzero interval, including a
            // negative one, counts as on.
            slowModeEnabled.k(
                when (val settings = chatSettings.d()) {
                    null -> false
                    else -> settings.getSlowModeChatInterval() != 0
                },
            )

            privilegedChatEnabled.k(
                when (val settings = chatSettings.d()) {
                    null -> false
                    else -> settings.getPrivilegedChat()
                },
            )

            // With no settings, links default to allowed, unlike the other two flags, which
            // default to off.
            linksAllowed.k(
                when (val settings = chatSettings.d()) {
                    null -> true
                    else -> settings.getLinksAllowed()
                },
            )

            // chatEnded is only ever set to true here, never back to false.
            if (row.getStatus() == RoomState.ENDED.getValue()) {
                chatEnded.i(true)
            }
        }
    }

    fun getTotalMemberCount(): Int {
        // A reported count above maxMemberItems is used as is; otherwise the local lists are
        // counted. With a max of 100, a count of 250 gives 250, while a count of 80 gives
        // publishers.size + audience.size, for example 3 + 77. A null count is treated as 0, so
        // the list sizes are used.
        return if ((memberCount.d() ?: 0) > maxMemberItems) {
            memberCount.d()!!
        } else {
            publishers.size + audience.size
        }
    }
}
