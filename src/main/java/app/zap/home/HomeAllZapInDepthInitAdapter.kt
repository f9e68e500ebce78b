/*
 * Sets up the rvZaps list of HomeAllZapListInDepthOfZapFragment. It gives the list a
 * PreCachingLayoutManager and a ZapListAdapter using the ZAP_DETAILS feed type, an empty list and
 * the zaps stored in the database. Unlike the home setup, the adapter stays local until five
 * listeners are wired, and only then is it stored in fragment.zapAdapter.
 */
package app.zap.home

import database.StreamerDatabaseClient
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.HomeAllZapListInDepthOfZapFragment
import gg.veldafen.android.R
import app.feed.ZapListAdapter
import app.zap3.FeedType

class HomeAllZapInDepthInitAdapter(private val fragment: HomeAllZapListInDepthOfZapFragment) {

    suspend fun initAdapter() {
        val zapsList: TPRecyclerView =
            fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView

        zapsList.layoutManager = PreCachingLayoutManager(fragment.requireContext())
        // Throws when the database singleton was never initialised, before any adapter exists.
        val zapDao =
            (StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly " +
                    "instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in " +
                    "the Application class onCreate.")).zapDao()
        val savedZapDeletes = zapDao.getAll()
        val adapter = ZapListAdapter(
            FeedType.ZAP_DETAILS.feedType, ArrayList(),
            savedZapDeletes
        )

        (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView)
            .adapter = adapter

        // Pairings differ from the home list, for example zapBackClickListener receives
        // profileClickListener here.
        adapter.zapBackClickListener = fragment.profileClickListener
        adapter.viewZapBackClickListener = fragment.zapClickListener
        adapter.shareZapOptionClickListener = fragment.emptyZapListener
        adapter.zapDeleteListener = fragment.primaryClubClickListener
        adapter.actionClickListener = fragment.zapActionListener
        // Assigned last, so the fragment field receives the adapter only after its listeners are
        // set.
        fragment.zapAdapter = adapter
    }
}
