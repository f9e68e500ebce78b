/*
 * Handles the delete, lobby-settings and poll rows: id 0 deletes, 1 opens lobby settings, and any
 * other id, such as 2, views all polls; each path then dismisses the dialog.
 */
package rooms.dialog

import android.view.View

internal class RoomOptionClickA(
    private val dialog: RoomDetailsOptionsDialog,
    private val optionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (optionId) {
            0 -> {
                dialog.listener?.onDeleteRoom()
                dialog.dismiss()
            }

            1 -> {
                dialog.listener?.onAudioLobbySettings()
                dialog.dismiss()
            }

            else -> {
                dialog.listener?.onViewAllPoll()
                dialog.dismiss()
            }
        }
    }
}
