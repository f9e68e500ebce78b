/*
 * Keeps the state of one room screen: network actions run on an IO coroutine scope and report
 * through LiveData holders, while Firebase Realtime Database listeners keep polls, members, member
 * count, watch-party data and chat settings in step with the server. The listeners are only
 * objects here; whoever attaches them to database references drives the updates. Each callback
 * changes the shared lists polls, publishers or audience before posting to LiveData or calling
 * memberChangeListener. Member callbacks sort each member into publishers or audience by its
 * publisher flag and match members by agoraUid. onCleared cancels the scope, which ends any
 * launched work.
 */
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
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Silences deprecation warnings, such as the one for the no-argument Handler constructor used in
 * fetchRoomDetailsDelayed.
 */
@Suppress("DEPRECATION")
class RoomViewModel(application: Application) : AndroidViewModel(application) {

    private val application: Application

    init {
        this.application = application
    }

    val roomRepository: ApiClient = ApiClient(application)
    /**
     * SupervisorJob keeps one failing request from cancelling the others launched in this scope.
     * Work runs off the main thread, and onCleared cancels the scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val roomDetailsState: MutableLiveData<StatefulResult<RoomDetailsResponse>> = MutableLiveData()
    val joinState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val registrationState: MutableLiveData<StatefulResult<DoRegistrationResponse>> =
        MutableLiveData()
    val leaveState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val roomRegistrationState: MutableLiveData<StatefulResult<RoomRegistrationResponseDetails>> =
        MutableLiveData()
    val roomDetailsRefreshState: MutableLiveData<StatefulResult<RoomDetailsResponse>> =
        MutableLiveData()
    val roomDetailsLiveState: MutableLiveData<StatefulResult<RoomDetailsResponse>> =
        MutableLiveData()
    val roomEvents: MutableLiveData<RoomEvent> = MutableLiveData()
    val watchPartyData: MutableLiveData<WatchPartyResponse> = MutableLiveData()

    /**
     * Starts at 0. stateFlow below is a read-only view of this same flow, so writes here reach its
     * collectors.
     */
    val onlineMemberCount: MutableStateFlow<Int> = MutableStateFlow(0)

    val stateFlow: StateFlow<Int> = onlineMemberCount
    val actionState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val responseState: MutableLiveData<StatefulResult<okhttp3.ResponseBody>> = MutableLiveData()
    val updateState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val deleteState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val statsState: MutableLiveData<StatefulResult<RoomStatsResponse>> = MutableLiveData()
    /**
     * Mutated in place by pollListener. The same list instance is posted to pollsLiveData each
     * time, so observers hold an object that later callbacks keep changing.
     */
    val polls = arrayListOf<PollInfoData>()
    val pollsLiveData: MutableLiveData<List<PollInfoData>> = MutableLiveData()
    val memberCount: MutableLiveData<Int> = MutableLiveData()
    /**
     * The remote config value is a Long narrowed to Int, and 100 is used when the key gives null.
     * getTotalMemberCount uses it as its threshold.
     */
    val maxMemberItems =
        RoomRemoteConfigHelper.getLongValue("room_max_member_items")?.toInt() ?: 100
    val slowModeEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val privilegedChatEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val linksAllowed: MutableLiveData<Boolean> = MutableLiveData()
    val chatEnded: MutableLiveData<Boolean> = MutableLiveData()
    val chatSettings: MutableLiveData<RoomChatSettings> = MutableLiveData()
    /**
     * One-shot flag. When it is true, the next fetchRoomDetailsDelayed call clears it and defers
     * the fetch; later calls fetch at once.
     */
    var delayPending = false

    interface MemberChangeListener {
        fun onMemberUpdated(member: RoomMemberInfo)
        fun onMemberRemoved(member: RoomMemberInfo)
        fun onMemberAdded(member: RoomMemberInfo)
    }

    var memberChangeListener: MemberChangeListener? = null

    /**
     * The request object is built and then invoked through its invoke operator inside the scope,
     * with the shared exception context attached.
     */
    fun joinRoom(context: Context, roomId: String, userId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) { BanMemberRequest(this@RoomViewModel, context, roomId, userId)() }
    }

    fun fetchRoomDetails(activity: Activity, roomName: String?) {
        scope.launch(CoroutineErrorContext.exceptionContext) { fetchRoomDetailsCoroutine(activity, roomName) }
    }

    /**
     * Example: if delayPending is true, the flag becomes false and the fetch is posted 500 ms
     * later to the calling thread's Looper, so the caller needs a Looper thread such as the main
     * thread. A second call right after fetches immediately.
     */
    fun fetchRoomDetailsDelayed(activity: FragmentActivity, roomName: String?) {
        if (delayPending) {
            delayPending = false
            val handler = Handler()
            handler.postDelayed({ fetchRoomDetails(activity, roomName) }, 500)
        } else {
            fetchRoomDetails(activity, roomName)
        }
    }

    fun leaveRoom(context: Context, roomId: String, userId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) { MemberRemover(this@RoomViewModel, context, roomId, userId).removeMember() }
    }

    /**
     * Parses the whole snapshot into WatchPartyResponse and posts it, so a node with no value
     * posts null. If parsing throws, the exception is caught and nothing is posted.
     */
    val watchPartyListener: ValueEventListener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            error.toException()
        }

        override fun onDataChange(snapshot: DataSnapshot) {
            try {
                val row = snapshot.getValue(WatchPartyResponse::class.java)
                watchPartyData.postValue(row)
            } catch (exception: Exception) {
            }
        }
    }
    /**
     * Mirrors child events under the polls node into polls, matching entries by _id. After each
     * change it reposts the list.
     */
    val pollListener: ChildEventListener = object : ChildEventListener {
        override fun onCancelled(error: DatabaseError) {
            error.toException()
        }

        // Finds the old entry by a linear search on _id and copies its local userResponse onto the
        // incoming row before replacing it, so the server copy does not drop the user's answer. An
        // unknown _id leaves the list unchanged, but the list is still posted and the club is
        // still synced.
        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            try {
                val row = snapshot.getValue(PollInfoData::class.java) ?: return

                var currentIndex = -1

                for (i in polls.indices) {
                    val poll = polls[i]

                    if (poll._id == row._id) {
                        currentIndex = i
                        break
                    }
                }

                if (currentIndex > -1) {
                    row.userResponse = polls[currentIndex].userResponse
                    polls[currentIndex] = row
                }

                pollsLiveData.postValue(polls)

                // If Prefs was never built, this throws, and the catch below swallows it, so the
                // sync is skipped. A missing primary_club falls back to an empty string.
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                syncRoomClub(
                    row._id,
                    row.club,
                    row.room,
                    preferences.getString("primary_club", "")!!
                )
            } catch (exception: java.lang.Exception) {
            }
        }

        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}

        // Removes only the first entry with a matching _id. If no entry matches, the unchanged
        // list is still posted.
        override fun onChildRemoved(snapshot: DataSnapshot) {
            try {
                val row = snapshot.getValue(PollInfoData::class.java) ?: return

                var currentIndex = -1

                for (i in polls.indices) {
                    val poll = polls[i]

                    if (poll._id == row._id) {
                        currentIndex = i
                        break
                    }
                }

                if (currentIndex > -1) {
                    polls.removeAt(currentIndex)
                }
                pollsLiveData.postValue(polls)
            } catch (exception: Exception) {
            }
        }

        // Appends the poll in arrival order without looking for an existing _id, then posts the
        // list and syncs the club as onChildChanged does.
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            try {
                val row = snapshot.getValue(PollInfoData::class.java)
                if (row != null) {
                    polls.add(row)
                    pollsLiveData.postValue(polls)

                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    syncRoomClub(
                        row._id,
                        row.club,
                        row.room,
                        preferences.getString("primary_club", "")!!
                    )
                }
            } catch (exception: java.lang.Exception) {
            }
        }
    }
    /**
     * Kept by memberListener, keyed by agoraUid, with each member in the list that matches its
     * publisher flag. getTotalMemberCount adds up their sizes.
     */
    val publishers = arrayListOf<RoomMemberInfo>()
    val audience = arrayListOf<RoomMemberInfo>()

    /**
     * Looks up the ChatListener in ServiceRegistry. If none is registered, the safe call does
     * nothing, and the empty completion listener means the result of onSubmit is not used.
     */
    private fun syncRoomClub(pollId: String, club: String, room: String, primaryClub: String) {
        (ServiceRegistry.getService(ChatListener::class.java))?.onSubmit(
            pollId,
            club,
            room,
            primaryClub,
            OnCompleteListener<DataSnapshot> { })
    }

    /**
     * Posts the count stored at the node. A missing or non-numeric-null value leaves memberCount
     * as it was.
     */
    val memberCountListener: ValueEventListener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {}

        override fun onDataChange(snapshot: DataSnapshot) {
            val row = snapshot.getValue(Int::class.java)
            if (row != null) memberCount.postValue(row)
        }
    }

    val memberListener: ChildEventListener = object : ChildEventListener {
        override fun onCancelled(error: DatabaseError) {}

        // Publishers are checked first, then audience. Example: a member held in publishers whose
        // row now has publisher false is removed from publishers and reported removed, then
        // appended to audience and reported added. A member found in neither list is added to the
        // list its flag selects and reported added.
        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            val row = snapshot.getValue(RoomMemberInfo::class.java)

            if (row != null) {
                val publisherIndex: Int = publishers.indexOfFirst {
                    it.agoraUid == row.agoraUid
                }
                val audienceIndex: Int = audience.indexOfFirst {
                    it.agoraUid == row.agoraUid
                }

                if (publisherIndex > -1) {
                    if (row.publisher) {
                        publishers[publisherIndex] = row
                        memberChangeListener?.onMemberUpdated(row)
                    } else {
                        publishers.removeAt(publisherIndex)
                        memberChangeListener?.onMemberRemoved(row)
                        audience.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    }
                } else if (audienceIndex > -1) {
                    if (row.publisher) {
                        audience.removeAt(audienceIndex)
                        memberChangeListener?.onMemberRemoved(row)
                        publishers.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    } else {
                        audience[audienceIndex] = row
                        memberChangeListener?.onMemberUpdated(row)
                    }
                } else {
                    if (row.publisher) {
                        publishers.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    } else {
                        audience.add(row)
                        memberChangeListener?.onMemberAdded(row)
                    }
                }
            }
        }

        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}

        // Searches only the list chosen by the removed row's publisher flag. onMemberRemoved fires
        // even when no matching agoraUid was found.
        override fun onChildRemoved(snapshot: DataSnapshot) {
            val row = snapshot.getValue(RoomMemberInfo::class.java)

            if (row != null) {
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                // The local user's own removal is not reported
                if (row.agoraUid == preferences.getInt("agoraUid", 0)) {
                    return
                }
                if (row.publisher) {
                    val index = publishers.indexOfFirst {
                        it.agoraUid == row.agoraUid
                    }
                    if (index > -1) {
                        publishers.removeAt(index)
                    }
                } else {
                    val index = audience.indexOfFirst {
                        it.agoraUid == row.agoraUid
                    }
                    if (index > -1) {
                        audience.removeAt(index)
                    }
                }
                memberChangeListener?.onMemberRemoved(row)
            }
        }

        // Skips the append when the agoraUid is already in the target list, but onMemberAdded
        // fires either way.
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            val row = snapshot.getValue(RoomMemberInfo::class.java)

            if (row != null) {
                if (row.publisher) {
                    val index = publishers.indexOfFirst {
                        it.agoraUid == row.agoraUid
                    }
                    if (index == -1) {
                        publishers.add(row)
                    }
                } else {
                    val index = audience.indexOfFirst {
                        it.agoraUid == row.agoraUid
                    }
                    if (index == -1) {
                        audience.add(row)
                    }
                }
                memberChangeListener?.onMemberAdded(row)
            }
        }
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread. That holds as long as Firebase
     * delivers callbacks on its default main-thread executor.
     */
    val chatSettingsListener: ValueEventListener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            error.toException()
        }

        override fun onDataChange(snapshot: DataSnapshot) {
            val row = snapshot.getValue(RoomChatSettings::class.java) ?: return

            chatSettings.setValue(row)

            // chatSettings.value was just set to row, so the null branches are not reached from
            // this callback. Example: slowModeChatInterval 30 gives true, and 0 gives false.
            slowModeEnabled.setValue(
                when (val settings = chatSettings.value) {
                    null -> false
                    else -> settings.slowModeChatInterval != 0
                },
            )

            privilegedChatEnabled.setValue(
                when (val settings = chatSettings.value) {
                    null -> false
                    else -> settings.privilegedChat
                },
            )

            linksAllowed.setValue(
                when (val settings = chatSettings.value) {
                    null -> true
                    else -> settings.linksAllowed
                },
            )

            // chatEnded is only ever set to true here; nothing in this class resets it.
            if (row.status == RoomState.ENDED.value) {
                chatEnded.postValue(true)
            }
        }
    }

    /**
     * Example: with maxMemberItems 100, a memberCount of 250 returns 250. A memberCount of 40, or
     * no count yet (treated as 0), returns publishers.size plus audience.size.
     */
    fun getTotalMemberCount(): Int {
        return if ((memberCount.value ?: 0) > maxMemberItems) {
            memberCount.value!!
        } else {
            publishers.size + audience.size
        }
    }

    /**
     * Cancels coroutines started by joinRoom, fetchRoomDetails and leaveRoom. The database
     * listeners are not detached here.
     */
    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }
}
