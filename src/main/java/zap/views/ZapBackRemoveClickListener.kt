/*
 * Click listener that always calls updateDeleteOption for its container, position and details.
 * Unlike ZapBackDeleteClickListener, it has no flag and notifies no listener.
 */
package zap.views

import android.view.View
import android.view.ViewGroup
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView.ZapBackPagerAdapter

class ZapBackRemoveClickListener(
    private val owner: ZapBackPagerAdapter,
    private val container: ViewGroup,
    private val position: Int,
    private val zapBackDetails: ZapDetails
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        ZapBackPagerAdapter.updateDeleteOption(container, position, zapBackDetails)
    }
}
