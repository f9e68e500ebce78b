package app.bottomsheet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import gg.veldafen.streamer.utils.LiveEvent

/** What the member options sheet asks of the live room for a member: report them, or ban them. */
sealed class AudioRoomEvent {
    class ReportMemberSelected(val member: RoomMemberInfo) : AudioRoomEvent()
    class OnBanSelected(val member: RoomMemberInfo) : AudioRoomEvent()
}

/**
 * Carries AudioRoomEvents from MemberOptionsSheet to the live room (AudioChannelHost), each to be
 * handled once: a room opened later must not ban or report again.
 */
object AudioRoomEventObserver {
    private val mutableEvents = MutableLiveData<LiveEvent<AudioRoomEvent>>()
    val events: LiveData<LiveEvent<AudioRoomEvent>> get() = mutableEvents

    fun postEvent(event: AudioRoomEvent) = mutableEvents.postValue(LiveEvent(event))
}
