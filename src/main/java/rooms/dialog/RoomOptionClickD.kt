/*
 * Id 0 edits the room and any other id opens the room audit; the listener call is skipped when
 * null, and the dialog is dismissed either way.
 */
package rooms.dialog

import android.view.View

internal class RoomOptionClickD(
    private val dialog: RoomDetailsOptionsDialog,
    private val optionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (optionId) {
            0 -> {
                dialog.listener?.onEditRoom()
                dialog.dismiss()
            }

            else -> {
                dialog.listener?.onRoomAudit()
                dialog.dismiss()
            }
        }
    }
}
