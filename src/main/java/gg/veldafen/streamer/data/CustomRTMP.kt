/*
 * Pairs an RTMP url with its key; @Keep protects it from code shrinking.
 */
package gg.veldafen.streamer.data

import androidx.annotation.Keep

@Keep
data class CustomRTMP(
    val url: String,
    val key: String
)
