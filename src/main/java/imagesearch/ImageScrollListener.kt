package imagesearch

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import gg.veldafen.android.R

/**
 * Asks for the next page of web images once the grid is scrolled down to its last row.
 */
class ImageScrollListener(
    private val layoutManager: StaggeredGridLayoutManager,
    private val sheet: ImageSearchSheet,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        val last = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
        // The view model ignores a repeat of the same offset and text, so this may fire often.
        if (last >= layoutManager.itemCount - 1) {
            val query = sheet.requireView().findViewById<EditText>(R.id.searchTextView).text.toString()
            sheet.viewModel.search(sheet.nextOffset, query)
        }
    }
}
