/*
 * Wraps one StreamStats under a property named data, kept from shrinking.
 */
package gg.veldafen.streamer.ui.streamEnd

import androidx.annotation.Keep

@Keep
data class StreamStatResponse(val  data: StreamStats)
