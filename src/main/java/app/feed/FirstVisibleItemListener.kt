package app.feed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Listens to changes to the first visible item in a list.
 */
abstract class FirstVisibleItemListener(private val layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener() {

    private var lastPosition: Int? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        var firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

        // This returns NO_POSITION when no item is fully visible, such as an item taller than the
        // viewport. It then falls back to a partially visible item.
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        }

        // NO_POSITION means no item is laid out. The callback fires only when the position
        // actually changes, not on every scroll.
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && (lastPosition == null || firstVisibleItemPosition != lastPosition)) {
            lastPosition = firstVisibleItemPosition
            onFirstVisibleItemChanged(firstVisibleItemPosition, visibleItemCount, totalItemCount)
        }
    }

    abstract fun onFirstVisibleItemChanged(firstPosition: Int, visibleItemCount: Int, totalItemCount: Int)
}
