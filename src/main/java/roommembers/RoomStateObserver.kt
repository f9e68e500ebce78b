/*
 * Observes two kinds of LiveData values for the audio room, chosen by kind. Kind 0 takes a request
 * state and enables or disables the hand-raise control. Any other kind takes a received reaction
 * and shows it on the matching member's row.
 */
package roommembers

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.example.tunrip_mqtt.data.ReactionsDataReceived
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

class RoomStateObserver(
    private val owner: AudioChannelHost,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                // A null result matches no branch, so the control keeps its current state.
                val result = t as StatefulResult<*>?
                if (result is Success) {
                    // The hand control is disabled only while a request is loading, and success or
                    // failure both enable it again.
                    owner.binding.controlsView.findViewById<ImageView>(R.id.hand_control).isEnabled =
                        true
                } else if (result is Loading) {
                    owner.binding.controlsView.findViewById<ImageView>(R.id.hand_control).isEnabled =
                        false
                } else if (result is Failed) {
                    owner.binding.controlsView.findViewById<ImageView>(R.id.hand_control).isEnabled =
                        true
                }
            }

            else -> {
                // The non-null cast throws if this observer receives null or another type.
                val value = t as ReactionsDataReceived

                // Update the UI or data associated with this user ID
                owner.membersAdapter?.let { adapter ->
                    val index =
                        adapter.items.indexOfFirst { it.data?.id == value.userId }
                    if (index > -1) {
                        // Only the reaction field is changed, and only that row is redrawn.
                        adapter.items[index].data!!.interaction =
                            value.payload.reaction
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }
}
