package app.zap3

/** The feeds a zap list is shown in; [feedType] is the page type that analytics and share links carry. */
enum class FeedType(val feedType: String) {
    HOME("friends_feed"),
    EXPLORE("explore_feed"),
    DRAFT("draft"),
    PROFILE("profile_page"),
    ZAP_DETAILS("zap_details_page"),
    NOTIFICATIONS("notifications_page"),
    FEED_PAGE("feed_page"),
}
