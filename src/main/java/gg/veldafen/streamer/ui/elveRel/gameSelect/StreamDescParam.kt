/*
 * Mutable stream description fields; each starts null and is set separately.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

data class StreamDescParam(
    var game: String? = null,
    var language: String? = null,
    var team: String? = null,
    var mood: String? = null
)
