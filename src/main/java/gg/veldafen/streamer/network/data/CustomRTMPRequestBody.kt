/*
 * Pairs an RTMP URL with its stream key; @Keep preserves it under code shrinking.
 */
package gg.veldafen.streamer.network.data

import androidx.annotation.Keep

@Keep
data class CustomRTMPRequestBody(
    val rtmpUrl: String,
    val streamkey: String
)
