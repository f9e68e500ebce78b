/*
 * Id 0 shares the room and any other id views files; either way the optional listener is called
 * first and then the dialog is dismissed.
 */
package rooms.dialog

import android.view.View

internal class RoomOptionClickE(
    private val dialog: RoomDetailsOptionsDialog,
    private val optionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (optionId) {
            0 -> {
                dialog.listener?.onShareRoom()
                dialog.dismiss()
            }

            else -> {
                dialog.listener?.onViewFiles()
                dialog.dismiss()
            }
        }
    }
}
