/*
 * Pairs a carousel image with its link; both are non-null strings.
 */
package gg.veldafen.streamer.network.data.stream

import androidx.annotation.Keep

@Keep
data class CarouselData(
    val carouselImg: String,
    val carouselUrl: String
)
