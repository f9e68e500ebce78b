/*
 * Opens the member options dialog, with the room's permissions, when a message sent by another
 * user is long-pressed; long presses on the user's own messages do nothing.
 */
package app.chat2

import android.view.View
import app.bottomsheet.MemberOptionsDialog
import com.dravaro.ui.room.chat.RoomChatFragment
import gg.veldafen.chat.ui.data.RoomChatMessage
import listeners.ActionListener

class MessageLongClickListener(private val fragment: RoomChatFragment) :
    ActionListener<RoomChatMessage?> {

    override fun onAction(
        position: Int,
        view: View?,
        chatMessage: RoomChatMessage?
    ) {
        if (chatMessage!!.senderId != fragment.userId) {
            val memberOptionsDialog =
                MemberOptionsDialog(chatMessage, fragment.roomInfo?.permissions)
            memberOptionsDialog.show(
                fragment.childFragmentManager,
                fragment.tag
            )
        }
    }
}
