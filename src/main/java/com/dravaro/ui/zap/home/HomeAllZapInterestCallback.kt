/*
 * Relays the outcome of an interest-picker dialog back to the home list fragment that opened it,
 * for the widget at the index and timestamp fixed at construction. Dismissing only re-runs the
 * fragment's paging setup, tagged as a cross-button click. Confirming also saves the picks, marks
 * the widget done and logs analytics before paging.
 */
package com.dravaro.ui.zap.home

import app.analytics2.ZapAnalytics
import app.feed.FeedItemType
import gg.veldafen.auth.network.data.UserInterestObject
import app.interest.AllInterestListDialogFragment

class HomeAllZapInterestCallback(
    private val fragment: HomeAllZapListFragment,
    private val index: Int,
    private val timestamp: Long
) : AllInterestListDialogFragment.SelectionListener {
    override fun onSelectionDone(result: ArrayList<UserInterestObject>?) {
        fragment.zapPagingConfig(
            index,
            "click_cross_button",
            result?.map { it._id },
            timestamp
        )
    }

    override fun onSelectionChanged(
        result: ArrayList<UserInterestObject>?,
        newSelectedInterest: ArrayList<UserInterestObject>
    ) {
        // A null result skips saving and the adapter update, but the widget is still marked done,
        // tracked and re-paged.
        if (result != null) {
            fragment.viewModel.saveSelectedInterests(result)
            fragment.zapAdapter?.updateSelectedInterests(result)
        }
        fragment.zapAdapter?.markInterestSelectionCompleted(index)
        ZapAnalytics(fragment.context).trackInterestDetails(
            result,
            newSelectedInterest,
            index,
            fragment.currentFeedConfig().feedType,
            FeedItemType.USER_INTEREST_WIDGET.type
        )
        // The interest ids passed here are null when the result is null.
        fragment.zapPagingConfig(
            index,
            "click_done_button",
            result?.map { it._id },
            timestamp
        )
    }

}
