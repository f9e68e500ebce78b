/*
 * Holds a view count; @Keep stops shrinking from removing or renaming it.
 */
package gg.veldafen.streamer.ui.streamEnd

import androidx.annotation.Keep

@Keep
data class StreamInfo(val views: Int)
