package com.dravaro.ui.zap.home

import app.analytics2.ZapAnalytics
import collections.CollectionUtils
import feed.AppConstants
import app.interest.AllInterestListDialogFragment

/**
 * Relays the interest dialog's result to the fragment. Both callbacks pass the same index and
 * timestamp to zapPagingConfig, tagged by which button closed the dialog.
 */
class HomeAllZapInterestCallback(
    private val fragment: HomeAllZapListFragment,
    private val index: Int,
    private val timestamp: Long
) : AllInterestListDialogFragment.SelectionListener {
    override fun onSelectionDone(result: ArrayList<String>?) {
        fragment.zapPagingConfig(
            index,
            "click_cross_button",
            result?.let { CollectionUtils.toArrayList(it) },
            timestamp
        )
    }

    override fun onSelectionChanged(
        result: ArrayList<String>?,
        newSelectedInterest: ArrayList<String>
    ) {
        // A null result keeps the current selection in the view model and adapter. The item at
        // index is still marked completed, tracked and paged.
        if (result != null) {
            fragment.viewModel.selectedInterests = result
            fragment.adapter?.updateSelectedInterests(result)
        }
        fragment.adapter?.markInterestSelectionCompleted(index)
        ZapAnalytics(fragment.context).trackInterestDetails(
            alreadySelectedInterest = result?.let { CollectionUtils.toArrayList(it) },
            finallySelectedInterests = newSelectedInterest,
            position = index,
            feedType = fragment.currentFeedConfig().feedType,
            source = AppConstants.USER_INTEREST_WIDGET.type
        )
        fragment.zapPagingConfig(
            index,
            "click_done_button",
            result?.let { CollectionUtils.toArrayList(it) },
            timestamp
        )
    }

}
