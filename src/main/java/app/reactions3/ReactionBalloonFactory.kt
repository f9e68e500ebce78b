package app.reactions3

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import java.util.Locale
import popup.PopupAnimation
import textlayout.TextDirections

class ReactionBalloonFactory(private val isAdmin: Boolean) : Balloon.Factory() {
    override fun create(context: Context, clBalloonLifeCycle: LifecycleOwner?): Balloon {
        // A new Balloon is built on every create call; isAdmin only chooses which background
        // drawable is used.
        return Balloon.Builder(context).apply {
            B = R.layout.popup_reaction_options
            C = true
            I = true
            g = false
            // 1 is the right-to-left layout direction
            Q = TextDirections.Impl.layoutDirectionOf(Locale.getDefault()) == 1
            e(10f)
            g(6)
            c(
                if (isAdmin) R.drawable.ic_reactions_background_admin else R.drawable.ic_reactions_background
            )
            d(PopupAnimation.ELASTIC)
            f(true)
            H = true
            G = true
            K = clBalloonLifeCycle
        }.build()
    }
}
