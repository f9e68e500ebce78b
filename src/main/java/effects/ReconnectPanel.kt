package effects

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import view.host.ViewProvider

/**
 * The expanded stream overlay's effects tab (ExpandedTabBar files it under R.id.effects). Its view
 * is built once, in the context of the overlay's content frame, for the overlay's effect items.
 */
class ReconnectPanel(private val hostView: FrameLayout, val items: List<EffectItem?>) : ViewProvider {
    private var container: FrameLayout? = null

    override fun getView(): View = container ?: FrameLayout(hostView.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }.also { container = it }
}
