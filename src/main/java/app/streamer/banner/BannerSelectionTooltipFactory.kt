package app.streamer.banner

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R

/** The custom-banner tooltip of the overlay list: replace the picture or use it. */
class BannerSelectionTooltipFactory : Balloon.Factory() {
    override fun create(context: Context, lifecycle: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .setLayout(R.layout.balloon_banner_selection)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColorResource(R.color.color150)
            .setLifecycleOwner(lifecycle)
            .build()
    }
}
