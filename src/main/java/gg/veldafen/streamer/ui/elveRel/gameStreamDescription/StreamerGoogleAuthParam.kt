/*
 * Data class around one private, mutable auth code; equals, hashCode and toString use it.
 */
package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

data class StreamerGoogleAuthParam constructor(private var authcode: String)
