package app.streamer.overlay

import android.graphics.Typeface

/**
 * Fonts of the overlay texts. The font files are not shipped, so fontId is the Typeface style that
 * app.tasks.FontLoader falls back to.
 */
enum class FontStyle(val fontId: Int) {
    EXO_BOLD(Typeface.BOLD),
    RUBIK_MEDIUM(Typeface.NORMAL),
    RUBIK_BOLD(Typeface.BOLD)
}
