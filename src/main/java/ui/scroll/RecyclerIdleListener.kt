/*
 * Scroll listener that asks the wrapped TPRecyclerView to update its visible holders whenever a
 * scroll state change finds it idle. Per-pixel scroll callbacks do nothing.
 */
package ui.scroll

import androidx.recyclerview.widget.RecyclerView
import com.dravaro.ui.views.recyclerView.TPRecyclerView

class RecyclerIdleListener(private val recyclerView: TPRecyclerView): RecyclerView.OnScrollListener() {

    /**
     * The state is read from the constructor's view, not from newState.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Refresh the visible holders once scrolling has stopped
        if (this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            this.recyclerView.updateVisibleHolders()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
}
