/*
 * When the first visible zap changes, asks for the next page if the list is near its end, then
 * reports that zap to the fragment as selected.
 */
package app.ui.handlers

import app.feed.FirstVisibleItemListener
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.college.CollegePageFragment
import gg.veldafen.android.R
import feed.ZapBackViewHolder

class CollegeZapScrollListener(
    private val fragment: CollegePageFragment,
    layoutManager: PreCachingLayoutManager
) : FirstVisibleItemListener(layoutManager) {
    override fun onFirstVisibleItemChanged(first: Int, visible: Int, last: Int) {
        // Loads only when no load is pending, a cursor exists and the visible range reaches within
        // three of last; first 10, visible 4, last 17 gives 14 ≥ 14.
        if (!fragment.isLoading && fragment.collegeViewModel.nextToken.isNotEmpty() && visible + first >= last - 3 && first >= 0) {
            fragment.isLoading = true
            fragment.collegeViewModel.getTagFeedNextPage(fragment.argFeedId ?: "", fragment.collegeViewModel.nextToken, fragment.requireContext())
        }
        val viewHolder = (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).findViewHolderForAdapterPosition(first)
        val pagerCount = if (viewHolder is ZapBackViewHolder) viewHolder.pagerCount else 1
        // With no holder at that position, or no zap found for it, returns without reporting a
        // selection.
        val zapDetails = viewHolder?.let { fragment.zapAdapter?.findZapForHolder(it, first) } ?: return
        fragment.handleZapSelected(zapDetails, 0, first, pagerCount, "", zapDetails.chainId)
    }
}
