/*
 * Extension on the home zap list fragment that applies one feed load to the screen. It stops the
 * swipe spinner, clears the fragment's refresh and loading flags, and reads the feed body from a
 * result it expects to be Success. It then shows or hides the empty view and refills the adapter.
 * Once the adapter is loaded, it stores the paging tokens on the view model, fetches or reuses
 * recommended profiles, and rebinds interest widget and explore header items in place. hideLoading
 * runs before each normal return.
 */
package app.zap.home

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.FeedItemType
import com.dravaro.network.data.zap.RecommendedProfileListResponse
import com.dravaro.network.data.zap.UserInterestFeedObject
import com.dravaro.network.data.zap.WidgetType
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForHomeBody
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.launch
import feed.feedItemTypeValue

suspend fun HomeAllZapListFragment.handleFeedResult(result: StatefulResult<LiveEvent<ZapListForHome>>) {
    allZapListViewModel().trackCachedFeedView(
            feedType = feedArguments().feedType
    )

    onFeedRefreshed()

    requireView().findViewById<SwipeRefreshLayout>(R.id.zap_list_swipe_container).let {
        it.isEnabled = true
        it.isRefreshing = false
    }

    isRefreshing = false
    isLoading = false
    val data: ZapListForHomeBody? =
        (result as Success).data.getContentIfNotHandled()?.data
    if (data == null) {
        hideLoading()

        return
    }

    zapRows = data.rows
    // The empty view shows for both a null and an empty row list.
    requireView().findViewById<View>(R.id.empty_feed_view).visibility =
        if (data.rows.isNullOrEmpty()) View.VISIBLE else View.GONE
    requireView().findViewById<TPRecyclerView>(R.id.rvZaps).adapter = zapListAdapter
    requireView().findViewById<TPRecyclerView>(R.id.rvZaps).setHasFixedSize(true)
    // loadResult is true only when an adapter exists; with a null adapter the else branch just
    // hides loading.
    val loadResult = zapListAdapter?.run {
        // A new ArrayList is handed to the adapter, with null rows becoming an empty list.
        setFreshZapList(ArrayList(data.rows ?: emptyList()))
        updateSelectedInterests(getInterestsForFeed())
        true
    }

    val rows = data.rows

    if (loadResult == true && rows != null) {
        val nextToken = data.nextToken
        val nextLastFeedId = data.feedId
        var zapCount = rows.size

        // nextToken becomes lastZapId and feedId becomes lastFeedId, the cursors kept on the view
        // model for the next page.
        allZapListViewModel().run {
            lastZapId = nextToken
            lastFeedId = nextLastFeedId
        }


        val recommendList = viewModel.recommendedProfilesLive.value
        // With no cached profiles, the fetch is launched on the main dispatcher; otherwise the
        // cached value is pushed into recommendedProfiles, which must be a MutableLiveData or the
        // cast throws.
        if (recommendList?.profileList.isNullOrEmpty()) {
            viewModel.viewModelScope.launch(kotlinx.coroutines.Dispatchers.Main) { fetchRecommendedProfiles(viewModel) }
        } else {
            (viewModel.recommendedProfiles as MutableLiveData<RecommendedProfileListResponse>).value =
                viewModel.recommendedProfilesLive.value
        }


        val userInterestMeta: UserInterestFeedObject? = viewModel.getAllInterestList()

        // update widget item data
        zapListAdapter?.apply {
            // one shared metadata object for every user interest widget in the list
            val widgetMeta = UserInterestFeedObject()
            widgetMeta.data = userInterestMeta?.data
            // Every matching item gets the same widgetMeta object, so its _id is overwritten on
            // each match. With widgets at indexes 3 and 9, both items end up sharing the _id set
            // at index 9.
            items.forEachIndexed { index, item ->
                if (feedItemTypeValue(item) == FeedItemType.USER_INTEREST_WIDGET.value) {
                    //refresh current position:
                    widgetMeta._id = System.currentTimeMillis().toString()
                    widgetMeta.type = FeedItemType.USER_INTEREST_WIDGET.type
                    item.metaData = widgetMeta
                    notifyItemChanged(index)
                }
            }
        }

        zapListAdapter?.apply {
            val headerMeta = UserInterestFeedObject()
            headerMeta.data = userInterestMeta?.data
            // only the first user interest topic item becomes the explore header
            val headerIndex = items.indexOfFirst {
                it.widgetType == WidgetType.USER_INTEREST_TOPIC.type
            }
            if (headerIndex > -1) {
                //refresh current position:
                headerMeta._id = System.currentTimeMillis().toString()
                headerMeta.type = FeedItemType.EXPLORE_FEED_HEADER.type
                items[headerIndex].metaData = headerMeta
                notifyItemChanged(headerIndex)
            }
        }

            hideLoading()
    } else {
        hideLoading()
    }
}
