/*
 * Holds a nullable status and message; @Keep preserves it under code shrinking.
 */
package gg.veldafen.streamer.network.data

import androidx.annotation.Keep

@Keep
data class TurnipResponse(
    val status: String?,
    val message: String?
)
