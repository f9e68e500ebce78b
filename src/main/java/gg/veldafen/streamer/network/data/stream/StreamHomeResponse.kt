/*
 * Wraps the stream home payload under data, which may be null.
 */
package gg.veldafen.streamer.network.data.stream

import androidx.annotation.Keep

@Keep
data class StreamHomeResponse(
    val data: StreamHomeData?,
)
