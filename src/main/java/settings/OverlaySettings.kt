package settings

import android.graphics.Bitmap
import app.streamer.overlay.BannerType

/** The banner chosen in the stream preview, kept for the stream service to draw on the stream. */
object OverlaySettings {
    @JvmStatic
    var customBanner: Bitmap? = null
    @JvmStatic
    var bannerType: BannerType? = null
    @JvmStatic
    var overlayUrl: String? = null
}
