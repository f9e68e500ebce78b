/*
 * Tracks which zap is first visible in rvZaps. When the first visible position changes, it looks
 * up the zap there through the fragment's reactionsAdapter. If that zap differs from the one in
 * fragment.zapStateData, it reports the old entry (an explore redirect for ZapEmptyFeedObject, a
 * zap-seen event for ZapDetails). It then makes the new zap the tracked one. zapStateData is
 * shared state on the fragment, read and replaced on every change.
 */
package app.zap.home

import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import com.dravaro.ui.zap.home.ZapStateData
import gg.veldafen.android.R
import app.feed.FirstVisibleItemListener
import feed.ZapBackViewHolder

class ZapScrollListener(
    private val fragment: HomeAllBriraRioListFragment,
    layoutManager: PreCachingLayoutManager
) : FirstVisibleItemListener(layoutManager) {

    override fun onFirstVisibleItemChanged(first: Int, second: Int, completion: Int) {
        val viewHolder = (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView)
            .findViewHolderForAdapterPosition(first)
        // Only a ZapBackViewHolder supplies its own pager count; any other holder, or no holder,
        // yields 1.
        val pagerCount =
            if (viewHolder is ZapBackViewHolder) {
                viewHolder.pagerCount
            } else {
                1
            }

        // Nothing happens when no holder is bound at position first or the adapter finds no zap
        // for it.
        viewHolder?.let { fragment.reactionsAdapter?.findZapForHolder(it, first) }?.let { zap ->
            val streamId: String = zap.chainId
            if (zap._id != fragment.zapStateData?.zap?._id) {
                // Report the previously tracked item before switching to the new one
                fragment.zapStateData?.let { zapStateData ->

                    if (zapStateData.zap is ZapEmptyFeedObject) {
                        fragment.publishExploreRedirect(
                            zapStateData.yPosition, zapStateData.timestamp
                        )
                    } else if (zapStateData.zap is ZapDetails) {
                        fragment.publishZapSeen(
                            zapStateData.zap,
                            zapStateData.timestamp,
                            zapStateData.yPosition,
                            zapStateData.xPosition,
                            zapStateData.chainLength,
                            "",
                            streamId
                        )
                        // removeDuplicateZap changes the adapter, and RecyclerView rejects adapter
                        // changes during a layout pass, so the removal is skipped while layout is
                        // being computed.
                        if (!(fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView)
                                .isComputingLayout
                        ) {
                            fragment.reactionsAdapter?.removeDuplicateZap(
                                position = first, id = zap._id
                            )
                        }
                    }
                }
                // The new zap becomes the tracked entry with position first and the pager count
                // found above, so the next change reports this zap.
                fragment.zapStateData = ZapStateData(zap, 0, first, pagerCount,
                    swipeFromZapId = "", chainId = streamId, maxScroll = null)
                if (!(fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView)
                        .isComputingLayout
                ) {
                    fragment.reactionsAdapter?.removeDuplicateZap(
                        position = first, id = zap._id
                    )
                }
            }
        }
    }
}
