package albezo

import androidx.databinding.ViewDataBinding
import app.zap.binding.UserInterestWidgetListItemViewBinding
import com.dravaro.network.data.zap.AlbeZoChainItem

/**
 * The pick-your-interests widget of a feed (also the explore feed header).
 */
class UserInterestWidgetHolder(viewDataBinding: ViewDataBinding) : BaseAlbeZoHolder(viewDataBinding) {
    val binding = viewDataBinding as UserInterestWidgetListItemViewBinding

    override fun bind(data: AlbeZoChainItem, position: Int) {
        // 1 is the data-binding variable id of the chain item.
        binding.setVariable(1, data)
    }

    override fun release() {
    }
}
