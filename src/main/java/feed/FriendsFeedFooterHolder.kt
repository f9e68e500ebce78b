/*
 * Feed holder for the friends feed footer. It passes the feed item to the layout binding and
 * caches its image view under the same explore-feed event key that the explore widget uses.
 */
package feed

import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import app.feed.ZapAnalyticsEvent
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.ui.zap.widgets.FriendsFeedFooterView
import gg.veldafen.android.R

class FriendsFeedFooterHolder(val binding: ViewDataBinding) :
        BaseFeedHolder(binding) {

    /**
     * Construction throws if the root view is not a FriendsFeedFooterView.
     */
    init {
        // cache views for explore feed
        (binding.root as FriendsFeedFooterView).findViewById<ImageView>(R.id.exploreWidgetIV)
                .also { viewCache[ZapAnalyticsEvent.VIEW_EXPLORE_FEED.name] = it }
    }

    override fun bind(data: FeedChainItem, position: Int) {
        binding.setVariable(1, data)
    }


    override fun release() {
    }


}
