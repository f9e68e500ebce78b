/*
 * Handles clicks for leaving a room and for opening room options, branching on the action code
 * given at construction; both branches read the fragment's roomInfo and show dialogs on its child
 * fragment manager, tagged with the fragment's tag.
 */
package app.room.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.util.AudioRoomCommonUtils.hasEndRoomPermission
import gg.veldafen.android.R
import rooms.dialog.LeaveRoomDialog
import rooms.dialog.RoomDetailsOptionsDialog

class RoomDetailsSettingsClickListener(
    private val fragment: RoomDetailsContainerFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {

        when (action) {
            0 -> {
                val permissions = fragment.roomInfo?.permissions
                val isModerator = permissions.hasEndRoomPermission()
                // Users whose permissions include ending the room get a LeaveRoomDialog; everyone
                // else goes straight to leaveRoomAndFinish without a dialog.
                if (isModerator) {
                    val layoutParams = fragment.requireView().findViewById<TextView>(R.id.leave).layoutParams as ViewGroup.MarginLayoutParams
                    LeaveRoomDialog().show(fragment.childFragmentManager, fragment.tag)
                } else {
                    fragment.leaveRoomAndFinish()
                }
            }

            else -> {
                // Anything that is not a chat room, including an unknown type, is treated as audio
                val roomType = if (fragment.roomInfo?.roomType == RoomType.CHAT.value) RoomType.CHAT else RoomType.AUDIO
                // With no roomInfo the options dialog is not shown and delayPending stays
                // unchanged.
                fragment.roomInfo?.let {
                    // delayPending is raised on the view model just before the options dialog is
                    // shown.
                    fragment.viewModel.delayPending = true
                    RoomDetailsOptionsDialog(
                        it,
                        roomType,
                        fragment
                    ).show(fragment.childFragmentManager, fragment.tag)
                }
            }
        }

    }
}
