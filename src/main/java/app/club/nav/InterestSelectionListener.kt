/*
 * Receives results from the interest picker opened by ClubPanelClickListener and tags its
 * analytics with the click timestamp passed to the constructor. onSelectionDone only logs a
 * cross-button dismissWidget event. onSelectionChanged saves the selection to the shared view
 * model and the club repository, shows the interest list in place of the add prompt, and then logs
 * interest details and a done-button dismissWidget event.
 */
package app.club.nav

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics2.ZapAnalytics
import app.feed.FeedItemType
import app.interest.AllInterestListDialogFragment
import app.zap.home.HomeZapSharedViewModel
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject

class InterestSelectionListener(private val fragment: ClubDetailsFragment, private val timestamp: Long) : AllInterestListDialogFragment.SelectionListener {

    override fun onSelectionDone(selectedInterests: ArrayList<UserInterestObject>?) {
        // The list is copied into a new ArrayList, or null is passed on when no interests came
        // back.
        val interestList = if (selectedInterests != null) ArrayList(selectedInterests) else null
        val l2 = timestamp
        val analytics = ZapAnalytics(fragment.context)
        analytics.dismissWidget(
            FeedItemType.USER_INTEREST_WIDGET.type,
            0,
            "profile_setting",
            "click_cross_button",
            interestList,
            l2,
        )
    }

    /**
     * The analytics calls below run even when selectedInterests is null; only saving and the view
     * swap depend on it.
     */
    override fun onSelectionChanged(
        selectedInterests: ArrayList<UserInterestObject>?,
        newSelectedInterest: ArrayList<UserInterestObject>,
    ) {
        // Add selected interests.
        if (selectedInterests != null) {
            // Save the topics to the cached list in HomeZapSharedViewModel.
            val homeZapSharedViewModel = fragment.shareViewModel.value
            homeZapSharedViewModel.saveSelectedInterests(selectedInterests)

            // Also save the selected interest in the repository.
            fragment.clubRepository.updateInterests(selectedInterests)

            // Show the interests container instead of the add prompt.
            (fragment.findCachedViewById(R.id.myInterestContainer) as ConstraintLayout).visibility = View.VISIBLE
            (fragment.findCachedViewById(R.id.addInterestContainer) as ConstraintLayout).visibility = View.GONE
        }

        // Each analytics call gets its own ZapAnalytics, built from the fragment's context, and
        // its own copy of the list.
        val analytic = ZapAnalytics(fragment.context)
        val selectedInterestList =
            if (selectedInterests != null) ArrayList(selectedInterests) else null
        analytic.trackInterestDetails(
            selectedInterestList,
            newSelectedInterest,
            0,
            "profile_setting",
            FeedItemType.USER_INTEREST_WIDGET.type,
        )

        // Analytics.
        val dismissedInterestList =
            if (selectedInterests != null) ArrayList(selectedInterests) else null
        // The same timestamp used in onSelectionDone links both dismissWidget events to the click
        // that opened the picker.
        val l2 = timestamp
        val analytics = ZapAnalytics(fragment.context)
        analytics.dismissWidget(
            FeedItemType.USER_INTEREST_WIDGET.type,
            0,
            "profile_setting",
            "click_done_button",
            dismissedInterestList,
            l2,
        )
    }
}
