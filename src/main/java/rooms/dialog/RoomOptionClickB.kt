/*
 * Id 0 requests room info and dismisses the dialog; any other id reports the room and leaves the
 * dialog open.
 */
package rooms.dialog

import android.view.View

internal class RoomOptionClickB(
    private val dialog: RoomDetailsOptionsDialog,
    private val optionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (optionId) {
            0 -> {
                dialog.listener?.onRoomInfo()
                dialog.dismiss()
            }

            else -> {
                dialog.listener?.onReportRoom()
            }
        }
    }
}
