package app.streamer.overlay

import android.view.View
import com.skydoves.balloon.Balloon
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

/** The preview's info bar tap (kind 1): opens the menu of the banner shown there. */
class BannerMenuClickListener(
    val kind: Int,
    val fragment: StreamerOverlayWidgetFragment,
    val textMenu: Lazy<Balloon?>,
    val imageMenu: Lazy<Balloon?>
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A custom banner gets the remove/change menu, an info bar the one with settings too.
        val menu = if (fragment.overlayViewModel.bannerType.value == BannerType.CUSTOM_BANNER) textMenu else imageMenu
        menu.value?.showAlignBottom(view)
    }
}
