/*
 * Builds the fragment's zap list. It gives the RecyclerView a pre-caching layout manager and
 * creates a ZapListAdapter for the ZAP_DETAILS feed from an empty list plus the stored sync
 * states. It then attaches the adapter and wires the fragment's listeners into it. The database
 * client must be initialised first, or this throws.
 */
package zapback

import app.feed.ZapListAdapter
import app.zap3.FeedType
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import database.StreamerDatabaseClient
import gg.veldafen.android.R

suspend fun AllBriraRioListFragment.initZapListAdapter() {
        // requireView throws when the fragment has no view, so call this only after its view
        // exists.
        val rv = requireView().findViewById<TPRecyclerView>(R.id.rvZaps)


        rv.layoutManager = PreCachingLayoutManager(requireContext())

        val streamerDatabase = StreamerDatabaseClient.streamerDatabase

        if (streamerDatabase == null) {
            throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")

        }
        // The adapter starts with no zaps; only these stored sync states are passed in.
        val zapsDb = streamerDatabase.syncStateDao().getAll()

        listener = ZapListAdapter(
            FeedType.ZAP_DETAILS.feedType,
            ArrayList(),
            zapsDb
        )

        requireView().findViewById<TPRecyclerView>(R.id.rvZaps).adapter = listener
        listener?.setZapBackClickListener(zapClickListener)
        // zapDetailsClickListener serves both the zap click and the view-zap-back click.
        listener?.zapClickListener = zapDetailsClickListener
        listener?.setViewZapBackClickListener(zapDetailsClickListener)
        listener?.setShareZapOptionClickListener(shareClickListener)
        // Listeners pair by assignment, not by name: deleteClickListener goes to zapLikeListener,
        // and profileClickListener goes to taggingStickerSprites.
        listener?.zapLikeListener = deleteClickListener
        listener?.zapAddListener = reactionClickListener
        listener?.zapRemoveListener = reactionSelectListener
        listener?.zapLongClickListener = clubClickListener
        listener?.taggingStickerSprites = profileClickListener
        listener?.linkStickerSprites = linkClickListener
        listener?.setActionClickListener(actionClickListener)
}
