package feed

import androidx.databinding.ViewDataBinding
import app.zap.binding.UserInterestWidgetListItemViewBinding
import com.dravaro.network.data.zap.FeedChainItem

/**
 * The pick-your-interests widget of a feed (also the explore feed header).
 */
class UserInterestWidgetHolder(viewDataBinding: ViewDataBinding) : BaseFeedHolder(viewDataBinding) {
    val binding = viewDataBinding as UserInterestWidgetListItemViewBinding

    override fun bind(data: FeedChainItem, position: Int) {
        // 1 is the data-binding variable id of the chain item.
        binding.setVariable(1, data)
    }

    override fun release() {
    }
}
