package gg.veldafen.streamer.ui.elveRel.gameSelect

import androidx.annotation.Keep

/**
 * The streamer API's users/me answer (also what login, update and custom_rtmp return).
 */
@Keep
data class StreamMeDataResponse(
    val data: MeData
)
