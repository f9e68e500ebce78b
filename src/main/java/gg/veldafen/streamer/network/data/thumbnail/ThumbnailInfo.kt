/*
 * Carries an upload URL and a thumbnail URL, each possibly null.
 */
package gg.veldafen.streamer.network.data.thumbnail

import androidx.annotation.Keep

@Keep
data class ThumbnailInfo(
    val uploadUrl: String?,
    val thumbnailUrl: String?,
)
