package zap.views

import android.view.View
import listeners.ActionListener
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView

class BrirarioItemClickListener(private val brirarioView: TurnipBrirarioZapView) :
    ActionListener<String> {
    override fun onAction(actionType: Int, view: View, item: String) {
        brirarioView.binding.let {
            it.rvAllEmojiReactionList.visibility = View.GONE
            it.allReactionListContainer.visibility = View.GONE
            // Both reaction lists are hidden even when no reactionSubject is set. The action is
            // then dropped.
            if (brirarioView.reactionSubject != null) {
                brirarioView.reactionSubject!!.onAction(it.position, view, item)
            }
        }
    }
}
