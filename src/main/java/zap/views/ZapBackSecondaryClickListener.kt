/*
 * Sends a click on a zap page's secondary button to zapShareListener when flag is 0, or to
 * zapReportListener otherwise. It passes the current pager item and the stored details.
 */
package zap.views

import android.view.View
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView.ZapBackPagerAdapter

class ZapBackSecondaryClickListener(
    private val owner: ZapBackPagerAdapter,
    private val zapBackDetails: ZapDetails,
    private val flag: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (flag) {
            0 -> {
                val share = owner.zapShareListener
                // No call is made while the chosen listener is null.
                share?.let { it.onItemAction(owner.viewPager.getCurrentItem(), zapBackDetails) }
            }
            else -> {
                val report = owner.zapReportListener
                report?.let { it.onItemAction(owner.viewPager.getCurrentItem(), zapBackDetails) }
            }
        }
    }
}
