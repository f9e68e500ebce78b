package albezo

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.zap.AlbeZoChainItem
import java.util.concurrent.ConcurrentHashMap

abstract class BaseAlbeZoHolder(viewDataBinding: ViewDataBinding): RecyclerView.ViewHolder(viewDataBinding.root){
    /**
     * Keyed by ZapAnalyticsEvent name; a value is one view or a list of views, filled by
     * subclasses in init.
     */
    val viewCache = ConcurrentHashMap<String, Any>()
    abstract fun bind(data: AlbeZoChainItem, position: Int)

    abstract fun release()
}
