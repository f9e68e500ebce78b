package albezo

import androidx.databinding.ViewDataBinding
import com.dravaro.network.data.zap.AlbeZoChainItem

/**
 * Placeholder row; bind and release never touch the view.
 */
class EmptyFeedHolder(viewDataBinding: ViewDataBinding):BaseAlbeZoHolder(viewDataBinding) {
    override fun bind(data: AlbeZoChainItem, position: Int) {
        //Side effect free
    }

    override fun release() {
        //Side effect free
    }
}
