/*
 * Click handler for the audio channel host whose action depends on type. Type 0 shares the invite
 * link, type 1 toggles the microphone through RoomService, and any other value refetches room
 * details for the current room ID.
 */
package roommembers

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.dravaro.service.RoomService
import gg.veldafen.android.R

class FragmentClickListener(
    val fragment: AudioChannelHost,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> fragment.shareInviteLink()

            1 -> {
                fragment.requireActivity().startService(
                    Intent(
                        fragment.context,
                        RoomService::class.java
                    ).apply {
                        // The service action is read from micMuted before the flag is flipped
                        // below.
                        action = if (fragment.micMuted) {
                            RoomService.ServiceAction.MUTE_MIC.name
                        } else {
                            RoomService.ServiceAction.ENABLE_MIC.name
                        }
                    }
                )
                fragment.micMuted = !fragment.micMuted
                // The mic button's activated state mirrors the flipped micMuted value.
                fragment.binding.controlsView.findViewById<ImageView>(R.id.mic_control).isActivated =
                    fragment.micMuted
            }

            else -> fragment.lobbyViewModel.fetchRoomDetails(
                fragment.requireActivity(),
                fragment.roomArgs?.roomID
            )
        }
    }

}
