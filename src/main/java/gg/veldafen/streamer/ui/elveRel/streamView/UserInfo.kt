/*
 * Pairs a logo and overlay text with the kind of contact shown.
 */
package gg.veldafen.streamer.ui.elveRel.streamView

import app.streamer.overlay.Logo
import app.streamer.overlay.OverlayText

data class UserInfo(
    val logo: Logo,
    val text: OverlayText,
    val type: UserInfoType
)
