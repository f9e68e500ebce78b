/*
 * Handles a pick from the reaction list. It hides both reaction list views, then forwards the item
 * to reactionSubject with the binding's position.
 */
package zap.views

import android.view.View
import listeners.ActionListener
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView

class ZapBackItemClickListener(private val zapBackView: TurnipBrirarioZapView) :
    ActionListener<String> {
    override fun onAction(actionType: Int, view: View, item: String) {
        zapBackView.binding.let {
            it.rvAllEmojiReactionList.visibility = View.GONE
            it.allReactionListContainer.visibility = View.GONE
            // Without a reactionSubject the lists still close.
            if (zapBackView.reactionSubject != null) {
                zapBackView.reactionSubject!!.onAction(it.position, view, item)
            }
        }
    }
}
