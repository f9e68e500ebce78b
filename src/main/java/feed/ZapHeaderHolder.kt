package feed

import androidx.databinding.ViewDataBinding
import com.dravaro.network.data.zap.FeedChainItem

/**
 * Header row of a feed (zap_header_list_item_view): its HeaderZapView shows the header title.
 */
class ZapHeaderHolder(val binding: ViewDataBinding) : BaseFeedHolder(binding) {
    override fun bind(data: FeedChainItem, position: Int) {
        // 2 is the data-binding variable id of the chain item.
        binding.setVariable(2, data)
    }

    override fun release() {
    }
}
