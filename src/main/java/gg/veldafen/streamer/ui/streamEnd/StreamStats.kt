/*
 * Pairs a Long stream duration with optional view info, which may be null.
 */
package gg.veldafen.streamer.ui.streamEnd

import androidx.annotation.Keep

@Keep
data class StreamStats(  val streamDuration:Long, val streamStats: StreamInfo?)
