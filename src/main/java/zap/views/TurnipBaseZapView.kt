package zap.views

import android.content.Context
import android.util.AttributeSet
import com.dravaro.network.data.zap.FeedChainItem

abstract class TurnipBaseZapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseZapView(context, attrs, defStyleAttr) {
    abstract fun bindItem(feedItem: FeedChainItem)

    companion object {
        // Only dispatches to the view's own bindItem, so the binding logic lives in each subclass.
        // A binding's first pass (after invalidateAll) has no item yet and binds nothing.
        @JvmStatic
        fun bindFeed(turnipBaseZapView: TurnipBaseZapView, feedItem: FeedChainItem?) {
            if (feedItem != null) turnipBaseZapView.bindItem(feedItem)
        }
    }
}
