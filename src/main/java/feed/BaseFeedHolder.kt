/*
 * Base class for feed row holders. Subclasses put views into viewCache, keyed by analytics event
 * names, and implement bind and release.
 */
package feed

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.zap.FeedChainItem
import java.util.concurrent.ConcurrentHashMap

abstract class BaseFeedHolder(viewDataBinding: ViewDataBinding): RecyclerView.ViewHolder(viewDataBinding.root){
    val viewCache = ConcurrentHashMap<String, Any>()
    abstract fun bind(data: FeedChainItem, position: Int)

    abstract fun release()
}
