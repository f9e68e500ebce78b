/*
 * Immutable counters; any of them defaults to null when not supplied.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

data class Statistics(
    val commentCount: Int? = null,
    val subscriberCount: Int? = null,
    val videoCount: Int? = null,
    val viewCount: Int? = null
)
