/*
 * Prepares the zap list of HomeAllBriraRioListFragment by putting a PreCachingLayoutManager on the
 * rvZaps recycler view and a ZapListAdapter built from the fragment's feed type, an empty item
 * list and all zaps read from the local database. The fragment's listeners are then wired onto
 * that adapter. The layout manager and adapter are kept in fragment fields, where
 * ZapScrollListener later reads reactionsAdapter. initAdapter needs the fragment attached and
 * StreamerDatabaseClient already initialised, or it throws.
 */
package app.zap.home

import database.StreamerDatabaseClient
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import gg.veldafen.android.R
import app.feed.ZapListAdapter

class HomeAllBriraRioInitAdapter(val fragment: HomeAllBriraRioListFragment) {

    suspend fun initAdapter() {
        fragment.layoutManager = PreCachingLayoutManager(fragment.requireContext())
        (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).layoutManager =
            fragment.layoutManager
        // A null database singleton ends setup with a RuntimeException, so no adapter is built
        // without the saved zaps.
        val zapDao =
            (StreamerDatabaseClient.streamerDatabase ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")).zapDao()
        val savedZapDeletes = zapDao.getAll()
        fragment.reactionsAdapter = ZapListAdapter(
            HomeAllBriraRioListFragment.getFeedType(), ArrayList(),
            savedZapDeletes
        )

        (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).adapter =
            fragment.reactionsAdapter
        // Listener names do not match across the two sides, so check each pairing before editing:
        // for example, zapLikeListener receives zapActionListener3 and zapLongClickListener
        // receives profileClickListener.
        fragment.reactionsAdapter?.zapBackClickListener = fragment.zapClickListener
        fragment.reactionsAdapter?.viewZapBackClickListener = fragment.zapNavigationListener
        fragment.reactionsAdapter?.shareZapOptionClickListener = fragment.zapShareListener
        fragment.reactionsAdapter?.zapLikeListener = fragment.zapActionListener3
        fragment.reactionsAdapter?.zapDeleteListener = fragment.viewZapDepthClickListener
        fragment.reactionsAdapter?.zapAddListener = fragment.zapReactionClickListener
        fragment.reactionsAdapter?.zapRemoveListener = fragment.zapReactionCountClickListener
        fragment.reactionsAdapter?.zapLongClickListener = fragment.profileClickListener
        fragment.reactionsAdapter?.taggingStickerSprites = fragment.taggingStickerListener
        fragment.reactionsAdapter?.linkStickerSprites = fragment.linkStickerListener
        fragment.reactionsAdapter?.actionClickListener = fragment.zapActionListener
    }
}
