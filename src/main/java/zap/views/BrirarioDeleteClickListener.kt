package zap.views

import android.view.View
import android.view.ViewGroup
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView.BriraRioPagerAdapter

class BrirarioDeleteClickListener(
    private val owner: BriraRioPagerAdapter,
    private val container: ViewGroup,
    private val position: Int,
    private val briraRioDetails: ZapDetails,
    private val flag: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Flag 0 only updates the delete option. Other flags are undo: with no zapUndoListener
        // nothing happens, not even the update. With one, the option is updated before the
        // listener runs.
        when (flag) {
            0 -> BriraRioPagerAdapter.updateDeleteOption(
                container,
                position,
                briraRioDetails
            )
            else -> {
                val listener = owner.zapUndoListener
                listener?.let {
                    BriraRioPagerAdapter.updateDeleteOption(
                        container,
                        position,
                        briraRioDetails
                    )
                    listener.onItemAction(owner.viewPager.getCurrentItem(), briraRioDetails)
                }
            }
        }
    }
}
