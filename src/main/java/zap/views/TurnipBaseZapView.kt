package zap.views

import android.content.Context
import android.util.AttributeSet
import com.dravaro.network.data.zap.AlbeZoChainItem

abstract class TurnipBaseZapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseZapView(context, attrs, defStyleAttr) {
    abstract fun bindItem(feedItem: AlbeZoChainItem)

    companion object {
        // Only dispatches to the view's own bindItem, so the binding logic lives in each subclass.
        fun bindFeed(turnipBaseZapView: TurnipBaseZapView, feedItem: AlbeZoChainItem) {
            turnipBaseZapView.bindItem(feedItem)
        }
    }
}
