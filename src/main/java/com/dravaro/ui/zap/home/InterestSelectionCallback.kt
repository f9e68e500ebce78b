package com.dravaro.ui.zap.home

import app.analytics2.ZapAnalytics
import app.feed.WidgetType
import app.interest.AllInterestListDialogFragment

class InterestSelectionCallback(
    private val fragment: HomeAllZapListFragment,
    private val position: Int,
    private val feedId: Long
) : AllInterestListDialogFragment.SelectionListener {

    override fun onSelectionChanged(
        selectedInterest: ArrayList<String>?,
        newSelectedInterest: ArrayList<String>
    ) {
        fragment.apply {
            // On a null selection the view model and adapter keep their old interests, but the
            // widget is still marked completed below.
            selectedInterest?.let {
                viewModel.setSelectedInterests(it)
                zapAdapter?.updateSelectedInterests(it)
            }
            zapAdapter?.markInterestSelectionCompleted(position)

            ZapAnalytics(context).run {
                trackInterestDetails(
                    selectedInterest?.filterNotNull(),
                    newSelectedInterest,
                    position,
                    args.feedType,
                    WidgetType.USER_INTEREST_WIDGET.type
                )
            }

            // Reloads paging with only the previous selection, not newSelectedInterest.
            zapPagingConfig(
                position,
                "click_done_button",
                selectedInterest?.filterNotNull(),
                feedId
            )
        }
    }

    /**
     * Closing with the cross button reloads paging but skips analytics and leaves the view model's
     * interests unchanged.
     */
    override fun onSelectionDone(newSelectedInterest: ArrayList<String>?) {
        fragment.apply {

            zapPagingConfig(
                position,
                "click_cross_button",
                newSelectedInterest?.filterNotNull(),
                feedId
            )
        }
    }
}
