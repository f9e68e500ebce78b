/*
 * Holds an error's title, description, action text and optional call-to-action list.
 */
package ui.error

import gg.veldafen.streamer.network.remote.ErrorCTA

data class ErrorParam(
    val title: String,
    val desc: String,
    val actionText: String,
    val ctas: Array<ErrorCTA>?,
)
