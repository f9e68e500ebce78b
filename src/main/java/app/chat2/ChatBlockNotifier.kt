/*
 * Once a block is confirmed, shows a light yellow notice on the room container that names the
 * blocked user.
 */
package app.chat2

import app.bottomsheet.BlockUserSheet
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R

internal class ChatBlockNotifier(private val chatFragment: RoomChatFragment) :
    BlockUserSheet.BlockUserListener {

    /**
     * The cast requires the chat fragment's direct parent to be a RoomDetailsContainerFragment.
     */
    override fun onBlockConfirmed(userName: String) {
        (chatFragment.parentFragment as RoomDetailsContainerFragment).showNotification(
            R.color.turnipLightYellow,
            "$userName is blocked and won’t be able to see your profile or send you a direct message."
        )
    }
}
