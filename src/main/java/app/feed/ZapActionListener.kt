package app.feed

import android.view.View
import com.dravaro.network.data.zap.BannerCard
import com.dravaro.network.data.zap.ZapDetails

/**
 * What a feed card reports to its screen: a zap's CTA (a "zap" CTA shares, a "link" CTA opens the
 * link), a banner tap, and other card actions such as RECOMMEND_LESS. A screen that does not take
 * card actions leaves onZapAction as it is.
 */
interface ZapActionListener {
    fun onShareZap(zapDetails: ZapDetails, pageType: String)

    fun onDeleteZap(zapDetails: ZapDetails, pageType: String)

    fun onBannerClicked(
        bannerCard: BannerCard,
        feedType: String,
        lastWatchedPosition: Int,
        widgetPostion: Int,
        totalWidgetZaps: Int,
        widgetName: String
    )

    fun onZapAction(feedType: String, event: ZapAnalyticsEvent, chainId: String?, position: Int, view: View) {}
}
