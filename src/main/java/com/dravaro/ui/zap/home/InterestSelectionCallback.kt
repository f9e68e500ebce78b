/*
 * Applies the interest picker dialog's result to an interest widget at a fixed position in the
 * host list fragment's feed. When the selection changes, a non-null selection is saved through the
 * view model and copied into the adapter. The widget is then marked completed whether or not a
 * selection came back, and analytics are tracked. Both callbacks finish by calling
 * `zapPagingConfig` with the position, the selected ids and the feed id. Only the button label
 * passed differs between them.
 */
package com.dravaro.ui.zap.home

import app.analytics2.ZapAnalytics
import app.feed.FeedItemType
import gg.veldafen.auth.network.data.UserInterestObject
import app.interest.AllInterestListDialogFragment

class InterestSelectionCallback(
    private val fragment: HomeAllZapListFragment,
    private val position: Int,
    private val feedId: Long
) : AllInterestListDialogFragment.SelectionListener {

    override fun onSelectionChanged(
        newSelection: ArrayList<UserInterestObject>?,
        previousItems: ArrayList<UserInterestObject>
    ) {
        fragment.apply {
            newSelection?.let {
                viewModel.saveSelectedInterests(it)
                zapAdapter?.updateSelectedInterests(it)
            }
            // Runs even when `newSelection` is null, so a widget with nothing chosen is still
            // marked completed.
            zapAdapter?.markInterestSelectionCompleted(position)

            ZapAnalytics(context).run {
                trackInterestDetails(
                    newSelection,
                    previousItems,
                    position,
                    args.feedType,
                    FeedItemType.USER_INTEREST_WIDGET.type
                )
            }

            zapPagingConfig(
                position,
                "click_done_button",
                newSelection?.map { it._id },
                feedId
            )
        }
    }

    override fun onSelectionDone(selectionItems: ArrayList<UserInterestObject>?) {
        fragment.apply {

            zapPagingConfig(
                position,
                "click_cross_button",
                selectionItems?.map { it._id },
                feedId
            )
        }
    }
}
