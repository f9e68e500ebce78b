/*
 * Analytics event names for zap viewing, zap options, profile views, recommendation feedback, the
 * explore feed and interest selection.
 */
package app.feed;

public enum ZapAnalyticsEvent {
    PostBriraRio,
    ViewOriginal,
    ViewBriraRio,
    ZapOptionsShare,
    ZapOptionsDelete,
    ViewZapDepth,
    ViewProfile,
    ViewParentProfile,
    RECOMMEND_LESS,
    UNDO_RECOMMEND_LESS,
    VIEW_ALL_RECOMMENDED_ITEM,
    VIEW_EXPLORE_FEED,
    REFRESH_EXPLORE_FEED,
    VIEW_ALL_INTEREST_ITEM,
    INTEREST_ADDING_DONE,

}
