package app.bottomsheet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.roomdetails.RoomMemberInfo

/** What the member options sheet asks of the live room for a member: report them, or ban them. */
sealed class AudioRoomEvent {
    class ReportMemberSelected(val member: RoomMemberInfo) : AudioRoomEvent()
    class OnBanSelected(val member: RoomMemberInfo) : AudioRoomEvent()
}

/** Carries AudioRoomEvents from MemberOptionsSheet to whichever room screen observes events. */
object AudioRoomEventObserver {
    private val mutableEvents = MutableLiveData<AudioRoomEvent>()
    val events: LiveData<AudioRoomEvent> get() = mutableEvents

    fun postEvent(event: AudioRoomEvent) = mutableEvents.postValue(event)
}
