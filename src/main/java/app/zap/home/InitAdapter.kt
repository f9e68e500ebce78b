/*
 * One-time setup of the fragment's zap list. It reads sync state from the Room database and
 * installs a pre-caching layout manager with scroll listeners. It then creates an empty adapter,
 * wires the fragment's listeners into it, attaches it to the list, and ends with refreshFeedState.
 * A second call returns at once, because an adapter already exists.
 */
package app.zap.home

import android.os.Build
import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import database.StreamerDatabaseClient
import app.feed.ZapListAdapter
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import com.dravaro.util.RoomRemoteConfigHelper
import com.dravaro.util.enableSingleScrollDirection
import gg.veldafen.android.R
import ui.scroll.SwipeRefreshScrollListener

/**
 * Returning when an adapter exists keeps a repeat call from adding the scroll listeners to the
 * list a second time.
 */
suspend fun HomeAllZapListFragment.initAdapter(){
    if (zapListAdapter != null){
        return
    }
    allZapListViewModel()
    var exploreFeedPosition = RoomRemoteConfigHelper.getLongValue("explore_widget_feed_position")?.toLong()

    allZapListViewModel()
    var interestPosition = RoomRemoteConfigHelper.getLongValue("interest_widget_explore_feed_position")?.toLong()

    // Setup fails with a RuntimeException if the database client has not been initialized.
    val db = StreamerDatabaseClient.streamerDatabase ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")

    // The stored sync states are passed to the adapter below as its zapIds argument.
    val zapIds = db.syncStateDao().getAll()

    Log.d("HomeAllZapListFragment", "initAdapter: LIST $zapIds")

    // The layout manager is kept on the fragment because HomeAllZapListScrollListener below reads it
    // through a non-null assertion, so it must be assigned first.
    layoutManager = PreCachingLayoutManager(requireActivity())
    requireView().findViewById<TPRecyclerView>(R.id.rvZaps).layoutManager = this.layoutManager

    // The swipe container is handed to this listener so it can react to the list's scrolling.
    requireView().findViewById<TPRecyclerView>(R.id.rvZaps)
        .addOnScrollListener(SwipeRefreshScrollListener(requireView().findViewById<SwipeRefreshLayout>(R.id.zap_list_swipe_container)))

    requireView().findViewById<TPRecyclerView>(R.id.rvZaps)
        .enableSingleScrollDirection()

    // Feed items arrive later; the adapter starts empty, with the downloaded reactions.
    zapListAdapter = ZapListAdapter(feedArguments().feedType, ArrayList(), zapIds)

        // Each setter below runs through a safe call, so it relies on the adapter assigned just
        // above.
        zapListAdapter?.setZapBackClickListener(zapBackClickListener)

        zapListAdapter?.zapClickListener = viewOriginalZapListener
        zapListAdapter?.setViewZapBackClickListener(viewOriginalZapListener)
        zapListAdapter?.setShareZapOptionClickListener(shareZapOptionClickListener)
        zapListAdapter?.zapLikeListener = deleteZapOptionClickListener
        zapListAdapter?.zapDeleteListener = viewZapDepthClickListener
        zapListAdapter?.zapAddListener = zapReactionClickListener
        zapListAdapter?.profileClickListener = recommendationCtaClickListener
        zapListAdapter?.profileFollowListener = removeRecommendationClickListener
        zapListAdapter?.profileUnfollowListener = onRecommendedUserProfileClickListener
        zapListAdapter?.recommendedProfileListener = onSeeAllRecommendedProfileClickListener
        zapListAdapter?.zapBackChainListener = onViewExploreClickListener
        zapListAdapter?.zapChainListener = onAddInterestViewDoneClickListener
        zapListAdapter?.recommendedProfileListener = onSeeAllRecommendedProfileClickListener

        zapListAdapter?.zapRemoveListener = zapReactionCountClickListener
        zapListAdapter?.zapLongClickListener = profileClickListener
        zapListAdapter?.keyZapListener = zapPageChangeListener

        zapListAdapter?.taggingStickerSprites = onTagClickListener
        zapListAdapter?.linkStickerSprites = onLinkClickListener

        //feed action
        zapListAdapter?.setActionClickListener(zapActionListener)

        zapListAdapter?.zapChainDeleteListener = undoRecommendLessClickListener
        zapListAdapter?.zapChainItemListener = recommendLessClickListener
        zapListAdapter?.setActionClickListener(zapActionListener)

        zapListAdapter?.userInterestItemClickListener = onUserInterestItemClickListener
        zapListAdapter?.feedFooterListener = seeAllInterestItemClickListener

        // HomeAllZapListScrollListener is only added on API 23 (M) and above; older devices get no
        // such listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requireView().findViewById<TPRecyclerView>(R.id.rvZaps)
                .addOnScrollListener(
                    HomeAllZapListScrollListener(
                        fragment = this,
                        layoutManager!!
                    )
                )

        // The adapter is attached only after every listener is set.
        requireView().findViewById<TPRecyclerView>(R.id.rvZaps).setAdapter(zapListAdapter)

        // refreshFeedState runs last, once the list has its layout manager, listeners and adapter.
        refreshFeedState()
}
