/*
 * Watches the first visible row of the profile zaps list to page in more zaps and to open the zap
 * shown there. When the fragment is not already loading and has a current profile id, nearing the
 * end starts loadMoreZaps in the view model's scope. Every callback then looks up the zap at the
 * first visible position.
 */
package app.analytics2

import app.feed.FirstVisibleItemListener
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import gg.veldafen.android.R
import kotlinx.coroutines.launch
import feed.ZapBackViewHolder

class ZapLoadMoreListener(
    private val fragment: ProfileZapsFragment,
    layoutManager: PreCachingLayoutManager
) : FirstVisibleItemListener(layoutManager) {

    override fun onFirstVisibleItemChanged(
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        val pos = firstVisibleItem
        if (!fragment.isLoading) {
            // Only load more once a token for the next page is available
            if (fragment.zapViewModel.currentProfileId.isNullOrEmpty().not()) {
                // Load more is called when we're within 3 items of the end of the list
                if (visibleItemCount + firstVisibleItem >= totalItemCount - 3 && firstVisibleItem >= 0) {
                    // The flag is set before launching, so later scroll callbacks skip loading
                    // until it is cleared. Example: with 20 items, first visible 15 and 2 visible,
                    // 17 >= 20 - 3, so a load starts.
                    fragment.isLoading = true
                    val viewModel = fragment.zapViewModel
                    val profileId = fragment.clubDetails?._id ?: ""
                    val nextToken = fragment.zapViewModel.currentProfileId
                    viewModel.scope.launch {
                        viewModel.loadMoreZaps(profileId, nextToken)
                    }
                }
            }
        }

        val holder = fragment.requireView().findViewById<TPRecyclerView>(R.id.rvZaps)
            .findViewHolderForAdapterPosition(pos)
        // Only a ZapBackViewHolder supplies its own pager count. Any other holder, or no holder at
        // all, counts as 1.
        val pagerCount = if (holder is ZapBackViewHolder) {
            holder.pagerCount
        } else {
            1
        }
        // findViewHolderForAdapterPosition gives null when no holder is bound at that position, so
        // no zap is found and nothing opens.
        val foundZapDetails = holder?.let { fragment.feedAdapter?.findZapForHolder(it, pos) }

        if (foundZapDetails != null) {
            fragment.openZap(foundZapDetails, 0, pos, pagerCount, "", foundZapDetails.chainId)
        }
    }
}
