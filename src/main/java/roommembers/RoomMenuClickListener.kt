/*
 * Room menu click handler: type 0 opens the watch party dialog, and any other type opens the audio
 * channel bottom sheet. Both are shown in the host's child fragment manager under the host's tag.
 */
package roommembers

import android.os.Bundle
import android.view.View
import app.bottomsheet.AudioChannelSheet
import rooms.dialog.AddWatchPartyDialog

class RoomMenuClickListener(val fragment: AudioChannelHost, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> AddWatchPartyDialog().show(
                fragment.childFragmentManager,
                fragment.tag
            )

            else -> {
                val audioSource = fragment.roomViewModel.audioRole
                val bottomSheetFragment = AudioChannelSheet().apply {
                    arguments = Bundle().apply {
                        // The sheet receives the view model's current audioRole under the key
                        // AUDIO_SOURCE.
                        putSerializable("AUDIO_SOURCE", audioSource)
                    }
                }
                bottomSheetFragment.show(
                    fragment.childFragmentManager,
                    fragment.tag
                )
            }
        }
    }
}
