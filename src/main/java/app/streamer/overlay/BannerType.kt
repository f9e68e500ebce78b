package app.streamer.overlay

/**
 * The kinds of overlay banner; value doubles as the overlay list's view type.
 */
enum class BannerType(val value: Int) {
    ADD_NEW_OVERLAY(0),
    INFO_BAR_BANNER(1),
    CUSTOM_BANNER(2)
}
