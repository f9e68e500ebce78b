package coachmark

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import animation.PopupAnimation
import com.skydoves.balloon.Balloon
import compat.ContextColors
import gg.veldafen.android.R
import java.util.Locale
import text.LayoutDirections

class CoachmarkBalloonFactory : Balloon.Factory() {

    override fun create(context: Context, lifecycleOwner: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .apply {
                B = R.layout.new_gif_overlay_coarchmark
                C = true
                I = true
                n = ContextColors.getColor(T, R.color.transparent)
                g = false
                // True only when the resolver maps the device's default locale to 1. It is read on
                // every create call, so a locale change applies to the next balloon.
                Q = LayoutDirections.Resolver.fromLocale(Locale.getDefault()) == 1
                g(6)
                d(PopupAnimation.ELASTIC)
                f(true)
                H = true
                G = true
                // lifecycleOwner may be null and is passed through unchanged.
                K = lifecycleOwner
            }
            .build()
    }
}
