package app.streamer.overlay

/** Display classes for the info bar dimension sets, by their longer side in pixels. */
enum class ScreenResolution(val pixel: Int) {
    RES_1920(1920),
    RES_2560(2560)
}
