/*
 * Placeholder feed holder whose bind and release both do nothing, for rows that show no content.
 */
package feed

import androidx.databinding.ViewDataBinding
import com.dravaro.network.data.zap.FeedChainItem

class EmptyFeedHolder(viewDataBinding: ViewDataBinding):BaseFeedHolder(viewDataBinding) {
    override fun bind(data: FeedChainItem, position: Int) {
        //Side effect free
    }

    override fun release() {
        //Side effect free
    }
}
