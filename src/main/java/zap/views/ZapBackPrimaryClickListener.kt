/*
 * Forwards a click on a zap page's primary button to zapActionListener when flag is 0, or to
 * zapDeleteListener otherwise. It passes the current pager item and the stored details.
 */
package zap.views

import android.view.View
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView.ZapBackPagerAdapter

class ZapBackPrimaryClickListener(
    private val owner: ZapBackPagerAdapter,
    private val zapBackDetails: ZapDetails,
    private val flag: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (flag) {
            0 -> {
                val action = owner.zapActionListener
                // A null listener makes the click do nothing.
                action?.let { it.onItemAction(owner.viewPager.getCurrentItem(), zapBackDetails) }
            }
            else -> {
                val delete = owner.zapDeleteListener
                delete?.let { it.onItemAction(owner.viewPager.getCurrentItem(), zapBackDetails) }
            }
        }
    }
}
