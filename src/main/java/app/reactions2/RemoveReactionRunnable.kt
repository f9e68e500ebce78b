/*
 * Removes one reaction from the shared list, reassigns the list to the sheet's adapter and redraws
 * it, then updates the count text. After that it forwards the reaction and message key to the
 * sheet's listener. A null adapter or listener skips only its own step.
 */
package app.reactions2

import android.view.View
import android.widget.TextView
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.UserReactionValue

class RemoveReactionRunnable (
    private val items: ArrayList<UserReactionValue>,
    private val reaction: UserReactionValue,
    private val sheet: ReactionsBottomSheet,
    private val itemView: View,
    private val messageKey: String?
) : Runnable {

    override fun run() {
        items.remove(reaction)

        sheet.adapter?.items = items
        sheet.adapter?.notifyDataSetChanged()

        itemView.findViewById<TextView>(R.id.tv_recation_count).text = items.size.toString()
        sheet.listener?.onReactionClick(reaction, messageKey)
    }
}
