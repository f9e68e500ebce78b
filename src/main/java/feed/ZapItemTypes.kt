package feed

import app.feed.FeedItemType
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.BaseFeedObject
import com.dravaro.network.data.zap.WidgetType

/**
 * The list row type (a FeedItemType value) of a feed item: widgets and placeholders by the type of
 * their metadata or their widget type, zap chains by their length (a zap, a zap-back under its
 * zap, or a longer chain).
 */
object ZapItemTypes {
    @JvmStatic
    fun getItemType(item: FeedChainItem): Int {
        (item.metaData as? BaseFeedObject)?.type?.let { type ->
            FeedItemType.values().firstOrNull { it.type == type }?.let { return it.value }
        }
        if (item.type == "widget") {
            return when (item.widgetType) {
                WidgetType.BANNER.type -> FeedItemType.BANNER
                WidgetType.FOLLOW_RECOMMENDATION.type -> FeedItemType.SUGGESTED_PROFILE
                WidgetType.USER_INTEREST_TOPIC.type -> FeedItemType.EXPLORE_FEED_HEADER
                WidgetType.USER_TOPIC.type -> FeedItemType.USER_INTEREST_WIDGET
                else -> FeedItemType.UNKNOWN
            }.value
        }
        return when (item.zaps?.size ?: 0) {
            0 -> if (item.chainHeader != null) FeedItemType.HEADER else FeedItemType.UNKNOWN
            1 -> FeedItemType.ORIGINAL
            2 -> FeedItemType.BRIRARIO
            else -> FeedItemType.GRAND_PARENT
        }.value
    }

    /** The type of the metadata attached to a row (UNKNOWN when none): a widget row counts as filled only once it carries its list. */
    @JvmStatic
    fun typeOf(item: FeedChainItem): Int =
        FeedItemType.values().firstOrNull { it.type == (item.metaData as? BaseFeedObject)?.type }?.value ?: FeedItemType.UNKNOWN.value
}

fun getItemType(item: FeedChainItem): Int = ZapItemTypes.getItemType(item)

fun feedItemTypeValue(item: FeedChainItem): Int = ZapItemTypes.getItemType(item)
