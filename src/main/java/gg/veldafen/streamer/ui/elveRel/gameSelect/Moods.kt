/*
 * Pairs two required strings, emoji and text; @Keep guards it against shrinking.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import androidx.annotation.Keep

@Keep
data class Moods(
        val emoji: String,
        val text: String
)
