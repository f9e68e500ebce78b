/*
 * Builds the zap list for the college page once per fragment instance and then loads its data. The
 * first call wires a pre-caching layout manager and a new adapter into the list, seeding the
 * adapter with an empty item list and sync-state rows from the Room database, then binds the
 * fragment's listener fields to the adapter's hooks. Every call, first or later, asks
 * collegeViewModel for the tag's details and feed.
 */
package app.ui.handlers

import app.feed.ZapListAdapter
import app.zap3.FeedType
import com.dravaro.database.TurnipRoomDatabase
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.college.CollegePageFragment
import database.StreamerDatabaseClient
import gg.veldafen.android.R

/** Creates the zap adapter on first use, then loads the data for the current tag. */
suspend fun CollegePageFragment.setUpAdapter() {
        // Later calls skip setup and only reload data, because zapAdapter stays set once created.
        if (zapAdapter == null) {
            layoutManager = PreCachingLayoutManager(requireContext())
            val rvZaps: TPRecyclerView = requireView().findViewById(R.id.rvZaps)
            rvZaps.layoutManager = layoutManager
            // Throws with a setup message when the database client was never initialised.
            val streamerDatabase: TurnipRoomDatabase = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            // Sync-state rows are read once, at adapter creation; later calls do not pass fresh
            // rows.
            val l = streamerDatabase.getSyncStateDao().getAll()
            zapAdapter = ZapListAdapter(
                FeedType.FEED_PAGE.feedType,
                ArrayList(),
                l,
            )
            requireView().findViewById<TPRecyclerView>(R.id.rvZaps).adapter = zapAdapter
            // Listeners are attached after the adapter is on the list; zapBackListListener serves
            // both zapClickListener and the view-zap-back hook.
            zapAdapter?.setZapBackClickListener(profileClickListener)
            zapAdapter?.zapClickListener = zapBackListListener
            zapAdapter?.setViewZapBackClickListener(zapBackListListener)
            zapAdapter?.setShareZapOptionClickListener(shareListener)
            zapAdapter?.zapLikeListener = zapActionListener2
            zapAdapter?.zapAddListener = reactionListener
            zapAdapter?.zapRemoveListener = zapViewedListener
            zapAdapter?.taggingStickerSprites = taggingListener
            zapAdapter?.linkStickerSprites = linkListener
            zapAdapter?.zapLongClickListener = clubClickListener
            zapAdapter?.setActionClickListener(zapActionListener)
            zapAdapter?.keyZapListener = swipeListener
        }
        // A null argFeedId becomes an empty string, and both requests use the same id, details
        // first.
        collegeViewModel.getTagFeedDetails(requireContext(), argFeedId ?: "")
        collegeViewModel.getTagFeed(requireContext(), argFeedId ?: "")
}
