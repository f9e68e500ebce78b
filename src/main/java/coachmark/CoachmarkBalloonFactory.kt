package coachmark

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import gg.veldafen.android.R
import java.util.Locale

class CoachmarkBalloonFactory : Balloon.Factory() {

    override fun create(context: Context, lifecycleOwner: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .setLayout(R.layout.new_gif_overlay_coarchmark)
            .setDismissWhenTouchOutside(true)
            .setDismissWhenClicked(true)
            .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            .setIsVisibleArrow(false)
            // True only when the device's default locale lays text out right to left. It is read
            // on every create call, so a locale change applies to the next balloon.
            .setRtlSupports(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            .setElevation(6)
            .setBalloonAnimation(BalloonAnimation.ELASTIC)
            .setDismissWhenShowAgain(true)
            .setDismissWhenLifecycleOnPause(true)
            .setFocusable(true)
            // lifecycleOwner may be null and is passed through unchanged.
            .setLifecycleOwner(lifecycleOwner)
            .build()
    }
}
