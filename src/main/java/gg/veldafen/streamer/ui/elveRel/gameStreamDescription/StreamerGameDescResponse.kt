package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

import androidx.annotation.Keep

/**
 * The suggested title and description for a stream.
 */
@Keep
data class StreamerGameDescResponse(
    val data: Data
)
