package ui.scroll

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshScrollListener(private val refreshLayout: SwipeRefreshLayout): RecyclerView.OnScrollListener() {
    /**
     * canScrollVertically(-1) is false only at the top, so every scroll away disables refresh and
     * returning re-enables it.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Pull-to-refresh is only allowed while the list is at its top
        (!recyclerView.canScrollVertically(-1)).also { refreshLayout.setEnabled(it) }
    }
}
