/*
 * Maps each feed item kind to a string key and an integer code, from UNKNOWN at 0 up to BANNER at
 * 11, each code one more than the last.
 */
package app.feed

enum class FeedItemType(var type: String, var value: Int) {
    UNKNOWN("unknown", 0),
    ORIGINAL("original", 1),
    BRIRARIO("briraRio", 2),
    GRAND_PARENT("grand_parent", 3),
    HEADER("header", 4),
    SUGGESTED_PROFILE("suggested_profile", 5),
    EXPLORE_REDIRECT("explore_redirect", 6),
    USER_INTEREST_WIDGET("interest_widget", 7),
    FRIENDS_FEED_FOOTER("friends_feed_footer", 8),
    EXPLORE_FEED_HEADER("explore_feed_header", 9),
    LOADING_MORE_ZAPS("loading_more_zaps", 10),
    BANNER("banner", 11);

    companion object
}
