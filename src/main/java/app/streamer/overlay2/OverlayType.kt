/*
 * Pairs an overlay banner kind with whatever data that item carries.
 */
package app.streamer.overlay2

import app.streamer.overlay.BannerType

data class OverlayType(val overlayBannerType: BannerType, val data: Any?)
