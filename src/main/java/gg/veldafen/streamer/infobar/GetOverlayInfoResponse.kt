/*
 * Keep-annotated response wrapper whose data field carries one OverlayInfo.
 */
package gg.veldafen.streamer.infobar

import androidx.annotation.Keep

@Keep
data class GetOverlayInfoResponse(
    val data: OverlayInfo
)
