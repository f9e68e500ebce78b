/*
 * Wraps thumbnail info under data, declared non-null unlike the stream response.
 */
package gg.veldafen.streamer.network.data.thumbnail

import androidx.annotation.Keep

@Keep
data class GetThumbnailInfoResponse(
    val data: ThumbnailInfo,
)
