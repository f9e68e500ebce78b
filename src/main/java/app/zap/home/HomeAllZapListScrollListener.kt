/*
 * Drives the home zap list from scroll position. Each time the first visible item changes, it may
 * request the next page, may append an end-of-feed footer, and then reports which item is now in
 * focus. All of the state it uses lives on the fragment, its feed view model and its adapter. This
 * listener reads that state, appends to the adapter's items and calls back into the fragment,
 * always in the order pagination, footer, focus.
 */
package app.zap.home

import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import app.feed.FirstVisibleItemListener
import app.feed.FeedItemType
import app.zap3.FeedType
import api.converter.CachedResult
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.FailedWithCachedData
import com.pixplicity.easyprefs.library.Prefs
import feed.BannerWidgetHolder
import feed.ZapBackViewHolder

/**
 * The layout manager is handed only to the base FirstVisibleItemListener. The fragment is kept so
 * each callback can reach its view model, adapter and views.
 */
class HomeAllZapListScrollListener(private  val fragment: HomeAllZapListFragment, layoutManager: PreCachingLayoutManager) : FirstVisibleItemListener(layoutManager) {
    override fun onFirstVisibleItemChanged(firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // More items load only when no load is in flight, a last zap id marks a next page, and the
        // visible window reaches within three items of the end. For example, with 20 items, first
        // visible 14 and 3 visible, 14 + 3 = 17 >= 20 - 3, so the request fires. A negative first
        // position blocks it.
        if (!fragment.isLoadingMore && fragment.feedViewModel().lastZapId?.isNotEmpty() == true && visibleItemCount + firstVisibleItem >= totalItemCount - 3 && firstVisibleItem >= 0) {

            // With no current feed type nothing is requested, and feed types other than HOME and
            // EXPLORE never paginate here.
            fragment.currentFeedType()?.apply {

                when (this) {
                    FeedType.HOME -> {
                        //check if keys present in pref
                        if (Prefs.contains("access_token") && Prefs.getString("access_token", "").isNotEmpty() && Prefs.contains(
                                "primary_club_token"
                            ) && Prefs.getString("primary_club_token", "").isNotEmpty()
                        ) {
                            // HOME asks for the next page only when both stored tokens are present
                            // and non-empty. EXPLORE below has no such check.
                            fragment.feedViewModel().getMoreZapsForExistingZapList(FeedType.HOME)
                        }
                    }

                    FeedType.EXPLORE -> {
                        fragment.feedViewModel().getMoreZapsForExistingZapList(FeedType.EXPLORE)
                    }
                    else -> Unit
                }
            }
        }

        // Uses the same non-empty lastZapId test as above. A null or empty id means the feed has
        // no more pages.
        val hasNextPage =
            fragment.feedViewModel().lastZapId?.isNotEmpty() == true
        //check if we have more pages, if not we add a footer item at the end of the home feed
        if (!hasNextPage && fragment.feedViewModel().freshZapList.value !is CachedResult && fragment.feedViewModel()
                .freshZapList.value !is FailedWithCachedData && fragment.currentFeedType() == FeedType.HOME) {
            // The footer is skipped while the list holds cached data or a failure that fell back
            // to cache, so only a fresh, final HOME list gets it.
            fragment.zapAdapter?.let {
                // Every item is scanned, so a later scroll event finds the footer already present
                // and adds no duplicate.
                val shouldShowFooter = !it.items.any { feedItem ->
                    feedItem.metaData is ZapEmptyFeedObject
                }
                //add the footer only once, and only to a non-empty home feed
                if (shouldShowFooter && it.items.size > 0 && it.feedType == FeedType.HOME.feedType) {
                    // The footer's id is the current time in milliseconds as a string, and its
                    // type marks it as the friends-feed footer.
                    val footer = ZapEmptyFeedObject().apply {
                        _id = System.currentTimeMillis().toString()
                        type =  FeedItemType.FRIENDS_FEED_FOOTER.type
                    }
                    val size = it.items.size
                    // A placeholder chain item whose only meaningful content is the footer set as
                    // its metaData below.
                    val item = FeedChainItem(null, 0, "", null, false, "", 0, 0, emptyList(), "none", null)
                    item.metaData = footer
                    // Inserting at the old size appends at the end, and notifyItemInserted(size)
                    // signals exactly that one new position rather than a full rebind.
                    it.items.add(size, item)
                    it.notifyItemInserted(size)
                }
            }
        }

        // The holder is looked up by adapter position and may be null, in which case the code goes
        // straight to the widget check.
        val holder = (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView)
            .findViewHolderForAdapterPosition(firstVisibleItem)

        // Items whose holder is not a ZapBackViewHolder count as a single page.
        var pagerCount = 1

        if (holder is ZapBackViewHolder) {
            pagerCount = holder.pagerCount
        }

        // The adapter maps the holder and position to a zap. When it finds one, focus is reported
        // with that zap's chainId.
        val zapInFocus = holder?.let { fragment.zapAdapter?.findZapForHolder(it, firstVisibleItem) }
        if (zapInFocus != null) {
            zapInFocus.let {
                fragment.onFeedItemInFocus(
                    it,
                    0,
                    firstVisibleItem,
                    pagerCount,
                    "",
                    it.chainId,
                    null
                )
            }
        } else {
            // getOrNull returns null for any position outside the list. Only items whose type is
            // exactly "widget" are kept, so other non-zap items report no focus.
            var widgetInFocus = fragment.zapAdapter?.items?.getOrNull(firstVisibleItem)
            if (widgetInFocus?.type != "widget") {
                widgetInFocus = null
            }
            if (widgetInFocus != null) {

                // The banner's own last visible position is passed along. It is null when the
                // holder isn't a BannerWidgetHolder or has no layout manager.
                val widgetHolder = holder as? BannerWidgetHolder

                fragment.onFeedItemInFocus(
                    widgetInFocus,
                    0,
                    firstVisibleItem,
                    1,
                    "",
                    widgetInFocus._id,
                    widgetHolder?.layoutManager?.findLastVisibleItemPosition(),
                )
            }
        }

    }

}
