/*
 * Builds the profile zaps list on the fragment. It sets the analytics helper and a pre-caching
 * layout manager, then reads saved sync states from the local database. It creates an empty
 * profile-type adapter seeded with those states and attaches it to rvZaps. Finally it wires the
 * fragment's handlers into the adapter's listener slots. The database must be initialised before
 * this runs, or the function throws.
 */
package app.analytics2

import app.feed.ZapListAdapter
import app.zap3.FeedType
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import database.StreamerDatabaseClient
import gg.veldafen.android.R

suspend fun setUpAdapterCoroutine(fragment: ProfileZapsFragment) {
    fragment.feedHelper = ZapAnalytics(fragment.requireContext())
    fragment.layoutManager = PreCachingLayoutManager(fragment.requireContext())
    fragment.requireView().findViewById<TPRecyclerView>(R.id.rvZaps).layoutManager = fragment.layoutManager
    // A null database means initStreamerDatabase was never called, so the function stops here and
    // never builds an adapter without saved states.
    val database = StreamerDatabaseClient.streamerDatabase
        ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    val savedStates = database
        .syncStateDao()
        .getAll()
    fragment.feedAdapter = ZapListAdapter(
        FeedType.PROFILE.feedType,
        ArrayList(),
        savedStates
    )
    fragment.requireView().findViewById<TPRecyclerView>(R.id.rvZaps).adapter = fragment.feedAdapter
    // Listeners are set through the fragment's nullable adapter property after it is attached.
    // zapClickListener and viewZapBackClickListener both receive onZapBackList.
    fragment.feedAdapter?.zapBackClickListener = fragment.onZapBackClick
    fragment.feedAdapter?.zapClickListener = fragment.onZapBackList
    fragment.feedAdapter?.viewZapBackClickListener = fragment.onZapBackList
    fragment.feedAdapter?.shareZapOptionClickListener = fragment.onShareSheet
    fragment.feedAdapter?.zapLikeListener = fragment.onZapRefresh
    fragment.feedAdapter?.zapAddListener = fragment.onReaction
    fragment.feedAdapter?.zapRemoveListener = fragment.onReactionSelected
    fragment.feedAdapter?.taggingStickerSprites = fragment.onMention
    fragment.feedAdapter?.linkStickerSprites = fragment.onLinkClick
    fragment.feedAdapter?.zapLongClickListener = fragment.onClubClick
    fragment.feedAdapter?.keyZapListener = fragment.onSwipe
    fragment.feedAdapter?.actionClickListener = fragment.zapActionListener
}
