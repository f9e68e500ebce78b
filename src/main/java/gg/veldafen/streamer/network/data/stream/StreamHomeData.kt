/*
 * Bundles banner fields and carousel entries; only bannerUrl is declared non-null.
 */
package gg.veldafen.streamer.network.data.stream

import androidx.annotation.Keep

@Keep
data class StreamHomeData(
    val bannerIcon: String?,
    val bannerImage: String?,
    val bannerUrl: String,
    val liveStreams: String?,
    val carousels: List<CarouselData>?,
)
