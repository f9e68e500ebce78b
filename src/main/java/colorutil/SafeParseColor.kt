package colorutil

import android.graphics.Color

/** Color.parseColor, but a missing or malformed colour string gives black instead of throwing. */
fun safeParseColor(color: String?): Int =
    try {
        Color.parseColor(color)
    } catch (e: Exception) {
        Color.BLACK
    }
