/*
 * Wraps one access token, kept private and read-only, in an instance.
 */
package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

class StreamerFBAuthParam constructor(private val accessToken: String)
