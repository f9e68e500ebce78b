package app.streamstart

import gg.veldafen.streamer.network.data.stream.CarouselData

/** Told when a carousel item on the streaming home is tapped. */
interface CarouselItemListener {
    fun onCarouselClick(carouselData: CarouselData)
}
