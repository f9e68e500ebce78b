/*
 * Builds the popup for reaction options as a Balloon factory, so each create call returns a fresh
 * balloon with no arrow from popup_reaction_options. The isAdmin flag given at construction
 * chooses between two background drawables, and every other setting is shared.
 */
package app.reactions3

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import java.util.Locale
import android.text.TextUtils
import android.view.View
import com.skydoves.balloon.BalloonAnimation

class ReactionBalloonFactory(private val isAdmin: Boolean) : Balloon.Factory() {
    override fun create(context: Context, clBalloonLifeCycle: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .setLayout(R.layout.popup_reaction_options)
            .setIsVisibleArrow(false)
            .setRtlSupports(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            .setCornerRadius(10f)
            .setElevation(6)
            .setBackgroundDrawableResource(
                if (isAdmin) R.drawable.ic_reactions_background_admin else R.drawable.ic_reactions_background
            )
            .setBalloonAnimation(BalloonAnimation.ELASTIC)
            .setDismissWhenClicked(true)
            .setDismissWhenTouchOutside(true)
            .setDismissWhenShowAgain(true)
            .setLifecycleOwner(clBalloonLifeCycle)
            .build()
    }
}
