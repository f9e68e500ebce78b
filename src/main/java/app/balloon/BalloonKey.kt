package app.balloon

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R

/** The coachmark balloon of the rooms list: one line of text (simple_text_tv) under an arrow. */
class BalloonKey : Balloon.Factory() {
    override fun create(context: Context, lifecycle: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .setLayout(R.layout.balloon_simple_text)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColorResource(R.color.colorAccent)
            .setDismissWhenTouchOutside(true)
            .setLifecycleOwner(lifecycle)
            .build()
    }
}
