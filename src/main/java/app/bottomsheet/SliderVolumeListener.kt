/*
 * Publishes a member's new volume on RoomRxBus as a JSON-encoded UserVolumeUpdate whenever the
 * slider changes, but only while the options sheet sits inside an AudioChannelHost.
 */
package app.bottomsheet

import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.dravaro.service.event.RoomRxBus
import com.dravaro.service.event.RoomServiceEvent
import com.dravaro.service.event.RoomServiceEventType
import com.dravaro.service.event.UserVolumeUpdate
import roommembers.AudioChannelHost

class SliderVolumeListener(
    private val dialog: MemberOptionsSheet,
): Slider.OnChangeListener {
    override fun onValueChange(value: Slider, newValue: Float, fromUser: Boolean) {
        value.let{
            if(dialog.parentFragment is AudioChannelHost){
                // Fallbacks are an empty id and uid -999 when no member is set. The slider value
                // is truncated, so 42.7 becomes 42. This fires whether or not fromUser is true.
                RoomRxBus.post(RoomServiceEvent(Gson().toJson(UserVolumeUpdate(dialog.member?.id?: "", dialog.member?.agoraUid ?: -999, it.value.toInt())), RoomServiceEventType.USER_VOLUME_CHANGED))
            }
        }
    }
}
