/*
 * Pairs a drawable resource id with an InfoBar for one list row.
 */
package app.streamer.overlay2

import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar

data class InfoBarBanner(
    val image: Int,
    val infoBar: InfoBar
)
