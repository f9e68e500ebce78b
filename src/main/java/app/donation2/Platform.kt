package app.donation2

/**
 * Where a donation came from, with the donation alert's size as fractions of the frame (width,
 * height) and its text size as a fraction of the alert height.
 */
enum class Platform(val widthPer: Float, val heightPer: Float, val textPer: Float) {
    TURNIP(0.35f, 0.12f, 0.22f),
    YOUTUBE(0.35f, 0.12f, 0.22f)
}
