package app.creator.overlay

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.binding.ListScreenBinding
import app.feed.ZapListAdapter
import app.network2.DataWrapper
import app.network2.SuccessState
import app.onboarding.FollowUserRecommendationFragment
import app.polls.PollsAdapter
import app.polls.PollsBottomSheet
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.zap.ZapDetails
import imagesearch.ImageSearchSheet
import imagesearch.SearchImageAdapter
import ui.RoomUserReportFragment

// The names ObserverDispatcher's cases use for members the screens have under other names.

// 1: the image search sheet's grid, whose results are replaced by a new page.
internal fun ImageSearchSheet.findCachedView(id: Int): View = requireView().findViewById(id)
internal val SearchImageAdapter.images get() = results
internal var SearchImageAdapter.selectedPosition: Int
    get() = selectedIndex
    set(value) { selectedIndex = value }
internal val SuccessState<*>.value: Any? get() = data
internal val DataWrapper<*>.body: Any? get() = data

// 11: the room's polls sheet.
internal fun PollsBottomSheet.findCachedView(id: Int): View = requireView().findViewById(id)
internal var PollsAdapter.items: List<PollInfoData>
    get() = polls
    set(value) { polls = value }

// 13: the report dialog's loading and success views.
internal fun RoomUserReportFragment.findCachedView(id: Int): View = requireView().findViewById(id)

// 16: a zap list's reactions.
internal fun ZapListAdapter.submitReactions(zap: ZapDetails) = updateZapReactions(zap)

// 21: the follow-recommendation screen's footer and list.
internal val FollowUserRecommendationFragment.suggestionsAdapter get() = followUserAdapter
internal val ListScreenBinding.continueButton: AppCompatTextView get() = actionText
internal val ListScreenBinding.footerTitle: AppCompatTextView get() = primaryText
