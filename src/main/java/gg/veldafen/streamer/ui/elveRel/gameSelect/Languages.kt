/*
 * Pairs two required strings, language and locale; @Keep guards it against shrinking.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import androidx.annotation.Keep

@Keep
data class Languages(
    val language: String,
    val locale: String
)
