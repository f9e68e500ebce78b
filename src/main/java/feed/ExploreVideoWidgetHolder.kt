/*
 * Feed holder for the explore video widget. It passes the whole feed item to the layout binding
 * and caches the widget's image view under the explore-feed event name.
 */
package feed

import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import app.feed.ZapAnalyticsEvent
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.ui.zap.widgets.ExploreWidgetInFeedView
import gg.veldafen.android.R

class ExploreVideoWidgetHolder(val binding: ViewDataBinding) :
        BaseFeedHolder(binding) {

    /**
     * The cast throws at construction if the layout root is not an ExploreWidgetInFeedView.
     */
    init {
        // cache views for explore feed
        (binding.root as ExploreWidgetInFeedView).findViewById<ImageView>(R.id.exploreWidgetVideoView)
                .also { viewCache[ZapAnalyticsEvent.VIEW_EXPLORE_FEED.name] = it }

    }

    override fun bind(data: FeedChainItem, position: Int) {
        binding.setVariable(1, data)
    }


    override fun release() {
    }


}
