/*
 * Keeps the home feed in step with feed-level changes, with the fixed mode choosing the branch.
 * Mode 0 copies the undo-removal flag onto the matching adapter item and rebinds it with a
 * payload, and mode 1 removes the item with the same chainId. Other modes act on the state of a
 * full feed load: Success runs FeedSuccessLambda in the fragment's coroutine scope, Loading and
 * Failed set the spinner and the list, and the two cached states show stored data while resetting
 * the view model's feedOpenTime and cachedEventSent. The isLoading flag is shared with
 * FeedLoadObserver.
 */
package app.zap.home

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.converter.CachedResult
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.FailedWithCachedData
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import org.json.JSONObject
import kotlinx.coroutines.launch
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.feed.FeedAction
import java.util.ArrayList

/**
 * mode decides what t must be. Modes 0 and 1 cast it to FeedChainItem and throw
 * ClassCastException on anything else; every other mode expects a network state.
 */
class FeedUpdateObserver(val fragment: HomeAllZapListFragment, val mode: Int) : Observer<Any?> {
    /**
     * t is never null-checked in modes 0 and 1, so a null value throws as well.
     */
    override fun onChanged(t: Any?) {
        when (mode) {
            0 -> {
                val items = t as FeedChainItem
                fragment.zapListAdapter?.let { adapter ->
                    val index = adapter.items.indexOfFirst { it == items }

                    // indexOfFirst gives -1 when nothing matches, so an item already gone is
                    // ignored.
                    if (index > -1) {
                        adapter.items[index].showUndoRemovingRecommendedZapView = items.showUndoRemovingRecommendedZapView
                        // The payload lets the adapter rebind only the undo view instead of the
                        // whole row.
                        adapter.notifyItemChanged(index, FeedAction.UNDO_REMOVE_RECOMMENDED_ZAP)
                    }
                }

            }
            1 -> {
                val items = t as FeedChainItem
                fragment.zapListAdapter?.let { adapter ->
                    val index = adapter.items.indexOfFirst { it.chainId == items.chainId }
                    if (index > -1) {
                        // Removal and notifyItemRemoved use the same index so the adapter's count
                        // stays in step with the list.
                        adapter.items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                }
            }
            else -> {
                when (t) {
                    is Success<*> -> {
                        // Success is handled asynchronously inside FeedSuccessLambda; isLoading
                        // and the spinner are not changed here.
                        fragment.coroutineScope.launch(block = FeedSuccessLambda(fragment, t))
                    }

                    is Failed -> {
                        trackShowNoInternetToast(fragment.requireContext())
                        // Throws if the view is missing or is not a TPRecyclerView.
                        val rv = fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView
                        rv.visibility = View.GONE
                        (fragment.findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isRefreshing = false
                        fragment.onFeedFailed()
                        fragment.zapListAdapter?.removeLoadingIndicator()
                        fragment.isLoading = false
                    }

                    is Loading -> {
                        fragment.isLoading = true
                        (fragment.findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isRefreshing = true
                    }
                    is CachedResult<*> -> {
                        // Restarts the feed-open timer and re-arms the cached-feed event each time
                        // cached data is shown.
                        fragment.homeAllZapListViewModel.feedOpenTime = System.currentTimeMillis()
                        fragment.homeAllZapListViewModel.cachedEventSent = false
                        fragment.showCachedFeed()
                        (fragment.findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isEnabled = false
                        (fragment.findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isRefreshing = true
                        // The spinner stays on and swipe is disabled while the cached feed shows,
                        // so no second refresh starts during the network load.
                        fragment.isRefreshing = false
                        fragment.isLoading = true
                        // data must be a non-null LiveEvent here; if its content was already
                        // taken, setZapList receives null.
                        val zapList = (t.data as LiveEvent<*>).getContentIfNotHandled() as ZapListForHome?
                        fragment.setZapList(zapList?.data)
                    }

                    is FailedWithCachedData<*> -> {
                        trackShowNoInternetToast(fragment.requireContext())
                        fragment.homeAllZapListViewModel.feedOpenTime = System.currentTimeMillis()
                        fragment.homeAllZapListViewModel.cachedEventSent = false
                        fragment.zapListAdapter?.removeLoadingIndicator()
                        (fragment.findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isEnabled = false
                        (fragment.findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isRefreshing = false
                        fragment.isLoading = false
                        // Unlike the CachedResult branch, null data is allowed here and ends in
                        // setZapList(null).
                        val zapList = (t.data as LiveEvent<*>?)?.getContentIfNotHandled() as ZapListForHome?
                        fragment.setZapList(zapList?.data)
                    }
                }
            }

        }
    }
}

// Logs the "show_no_internet_toast" event to both analytics sinks.
private fun trackShowNoInternetToast(context: Context?) {
    // Each file has its own private copy, since private top-level functions are visible only
    // within their file.
    val properties = ArrayList<Property>()
    val json = JSONObject()
    properties.add(Property("profile", AuthPrefsUtil.getProfileId()))
    properties.add(Property("user", AuthPrefsUtil.getUserId()))
    json.put("profile_id", AuthPrefsUtil.getProfileId())
    json.put("user_id", AuthPrefsUtil.getUserId())
    if (context != null) {
        AnalyticsApiImpl.trackWithProperties(context, "show_no_internet_toast", properties)
    }
    AnalyticsApiImpl.trackMixpanel("show_no_internet_toast", json)
}
