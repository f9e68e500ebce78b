/*
 * Opens the carouselUrl of each tapped carousel entry through the fragment's openUrl.
 */
package app.streamstart

import gg.veldafen.streamer.network.data.stream.CarouselData
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment

class CarouselItemClickListener(
    private val fragment: StreamGameStartFragment
) :
    CarouselItemListener {
        override fun onCarouselClick(carouselData: CarouselData) {
            fragment.openUrl(carouselData.carouselUrl)
        }
}
