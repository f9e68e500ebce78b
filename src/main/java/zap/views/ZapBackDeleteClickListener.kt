/*
 * Click listener for a zap page's delete option. With flag 0 it only calls updateDeleteOption. Any
 * other flag makes the same call and then notifies zapUndoListener with the current pager item.
 */
package zap.views

import android.view.View
import android.view.ViewGroup
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView.ZapBackPagerAdapter

class ZapBackDeleteClickListener(
    private val owner: ZapBackPagerAdapter,
    private val container: ViewGroup,
    private val position: Int,
    private val zapBackDetails: ZapDetails,
    private val flag: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (flag) {
            0 -> ZapBackPagerAdapter.updateDeleteOption(
                container,
                position,
                zapBackDetails
            )
            else -> {
                val listener = owner.zapUndoListener
                // With no undo listener set, nothing happens at all, not even the
                // updateDeleteOption call.
                listener?.let {
                    ZapBackPagerAdapter.updateDeleteOption(
                        container,
                        position,
                        zapBackDetails
                    )
                    // Passes the pager's current item, not the stored position.
                    listener.onItemAction(owner.viewPager.getCurrentItem(), zapBackDetails)
                }
            }
        }
    }
}
