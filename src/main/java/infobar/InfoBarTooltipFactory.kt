/*
 * Builds a new balloon on every create call from the info bar menu layout, with the arrow on top
 * and the color150 background; only the layout differs from CustomBannerTooltipFactory.
 */
package infobar

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R

/** The stream preview's info bar menu: settings, remove, change. */
class InfoBarTooltipFactory : Balloon.Factory() {
    override fun create(context: Context, lifecycle: LifecycleOwner?): Balloon {
        // The owner, when given, lets the library dismiss the balloon once that owner is
        // destroyed; null leaves it unbound.
        return Balloon.Builder(context)
            .setLayout(R.layout.balloon_info_bar_menu)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColorResource(R.color.color150)
            .setLifecycleOwner(lifecycle)
            .build()
    }
}
