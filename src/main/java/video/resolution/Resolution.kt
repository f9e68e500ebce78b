/*
 * Maps a quality label or a screen size to a fixed resolution preset. forScreen delegates to
 * forQuality, which matches the label against the presets and otherwise falls back to
 * pickForScreen's size-based choice.
 */
package video.resolution

import video.resolution.Resolution.ResolutionPreset.*

data class Resolution(val screenWidth: Int, val screenHeight: Int) {
    companion object { fun forScreen(screenWidth: Int, screenHeight: Int, quality: String?) = Resolutions.forQuality(screenWidth, screenHeight, quality) }
    object Resolutions {

        // Picks the preset whose height range holds the shorter screen side, capped at 1080
        fun pickForScreen(screenWidth: Int, screenHeight: Int): ResolutionPreset {
            // Example: 1080x2400 gives 1080P, 720x1600 gives 720P, and a short side of 700 falls
            // to 480P because it is below 720.
            var pickedValue = if (screenWidth > screenHeight) screenHeight else screenWidth
            if (pickedValue > 1080) pickedValue = 1080
            // Only the six presets from 1080P down can come out of this method. 2160P and 1440P
            // are never chosen by size.
            return if (pickedValue < RESOLUTION_QVGA.screenHeight) RESOLUTION_QCIF
            else if (pickedValue < RESOLUTION_360P.screenHeight && pickedValue >= RESOLUTION_QVGA.screenHeight) RESOLUTION_QVGA
            else if (pickedValue < RESOLUTION_480P.screenHeight && pickedValue >= RESOLUTION_360P.screenHeight) RESOLUTION_360P
            else if (pickedValue < RESOLUTION_720P.screenHeight && pickedValue >= RESOLUTION_480P.screenHeight) RESOLUTION_480P
            else if (pickedValue < RESOLUTION_1080P.screenHeight && pickedValue >= RESOLUTION_720P.screenHeight) RESOLUTION_720P
            else RESOLUTION_1080P
        }

        fun forQuality(screenWidth: Int, screenHeight: Int, quality: String?): Resolution {
            // Null, or a label matching none of the six listed presets (including "2160p" and
            // "1440p"), goes to the size-based pick.
            val preset = when (quality) {
                RESOLUTION_QCIF.quality -> RESOLUTION_QCIF
                RESOLUTION_QVGA.quality -> RESOLUTION_QVGA
                RESOLUTION_360P.quality -> RESOLUTION_360P
                RESOLUTION_480P.quality -> RESOLUTION_480P
                RESOLUTION_720P.quality -> RESOLUTION_720P
                RESOLUTION_1080P.quality -> RESOLUTION_1080P
                else -> pickForScreen(
                    screenWidth,
                    screenHeight
                )
            }
            // The result carries the preset's dimensions, not the screen's, so a 1080x2400 screen
            // asking for "720p" yields 1280x720.
            return Resolution(preset.screenWidth, preset.screenHeight)
        }
    }

    // Presets run from largest to smallest. The bit rate bounds travel with each preset but are
    // not read in this file.
    enum class ResolutionPreset(
        val screenWidth: Int,
        val screenHeight: Int,
        val quality: String,
        val minBitRate: Float,
        val maxBitRate: Float,
    ) {
        RESOLUTION_2160P(3840, 2160, "2160p", 3.0f, 10.0f),
        RESOLUTION_1440P(2560, 1440, "1440p", 6.0f, 13.0f),
        RESOLUTION_1080P(1920, 1080, "1080p", 3.0f, 6.0f),
        RESOLUTION_720P(1280, 720, "720p", 1.5f, 4.0f),
        RESOLUTION_480P(854, 480, "480p", 0.5f, 2.0f),
        RESOLUTION_360P(640, 360, "360p", 0.4f, 1.0f),
        RESOLUTION_QVGA(426, 240, "240p", 0.3f, 0.7f),
        RESOLUTION_QCIF(176, 144, "144p", 0.2f, 0.45f)
    }
}
