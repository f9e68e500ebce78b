package tooltips

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon

/** Builds a one-line tooltip balloon with the given text, its arrow pointing down at the anchor. */
class TooltipBuilder(private val text: String) {
    fun build(context: Context, lifecycleOwner: LifecycleOwner): Balloon =
        Balloon.Builder(context)
            .setText(text)
            .setArrowOrientation(ArrowOrientation.BOTTOM)
            .setDismissWhenTouchOutside(true)
            .setFocusable(false)
            .setLifecycleOwner(lifecycleOwner)
            .build()
}
