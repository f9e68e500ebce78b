/*
 * Id 0 opens room members and any other id views images; the dialog's listener is called if
 * present, and then the dialog is dismissed.
 */
package rooms.dialog

import android.view.View

internal class RoomOptionClickF(
    private val dialog: RoomDetailsOptionsDialog,
    private val optionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (optionId) {
            0 -> {
                dialog.listener?.onRoomMembers()
                dialog.dismiss()
            }

            else -> {
                dialog.listener?.onViewImages()
                dialog.dismiss()
            }
        }
    }
}
