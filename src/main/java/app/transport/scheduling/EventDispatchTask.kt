/*
 * Removes one reaction from a shared list, hands the list to a bottom sheet's adapter, notifies
 * its listener and dismisses the sheet. Every kind value takes the same branch, so the four inputs
 * must always be a reaction list, a reaction, a sheet and an optional label.
 */
package app.transport.scheduling

import app.zapreactions.ZapReactionsBottomSheet
import com.dravaro.network.data.zap.UsersZapReaction

class EventDispatchTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                val reactions = first as ArrayList<UsersZapReaction>
                val reaction = second as UsersZapReaction
                val dialog = third as ZapReactionsBottomSheet
                val label = fourth as String?
                reactions.remove(reaction)
                dialog.adapter?.allReactionItems = reactions
                dialog.adapter?.notifyDataSetChanged()
                dialog.listener?.onReactionRemoved(reaction, label)
                dialog.dismiss()
            }
        }
    }
}
