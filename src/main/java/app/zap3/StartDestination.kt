package app.zap3

/** The screen a zap tab container opens on: the feed (DEFAULT) or the in-app notifications. */
enum class StartDestination {
    DEFAULT,
    NOTIFICATION
}
