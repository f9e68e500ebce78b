/*
 * Data class with a public mutable auth code; @Keep stops shrinking tools from removing or
 * renaming it.
 */
package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

import androidx.annotation.Keep

@Keep
data class StreamerTwitchAuthParam constructor(var authcode: String)
