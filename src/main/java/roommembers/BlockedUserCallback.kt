/*
 * Shows a light-yellow notice on the parent container fragment once a block is confirmed; the
 * host's parent fragment must be a RoomDetailsContainerFragment, or the cast throws.
 */
package roommembers

import app.bottomsheet.BlockUserSheet
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R

class BlockedUserCallback(private val owner: AudioChannelHost) : BlockUserSheet.BlockUserListener {
    @Override
    override fun onBlockConfirmed(username: String) {
        (owner.parentFragment as RoomDetailsContainerFragment).showNotification(
            R.color.turnipLightYellow,
            "$username is blocked and won’t be able to see your profile or send you a direct message."
        )
    }
}
