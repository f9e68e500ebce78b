/*
 * Holds one API error: title, detail text and call-to-action entries.
 */
package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

@Keep
data class Error(val detail: String, val title: String, val ctas: Array<ErrorCTA>)
