/*
 * Id 0 ends the room and any other id opens chat settings; both paths call the dialog's listener,
 * if set, and then dismiss it.
 */
package rooms.dialog

import android.view.View

internal class RoomOptionClickC(
    private val dialog: RoomDetailsOptionsDialog,
    private val optionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (optionId) {
            0 -> {
                dialog.listener?.onEndRoom()
                dialog.dismiss()
            }

            else -> {
                dialog.listener?.onChatSettings()
                dialog.dismiss()
            }
        }
    }
}
