package app.analytics2

import app.feed.ZapListAdapter
import app.zap3.FeedType
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import database.StreamerDatabaseClient
import gg.veldafen.android.R

/**
 * Needs an attached fragment with a created view. requireContext and requireView throw otherwise.
 */
suspend fun setUpAdapterCoroutine(fragment: AllZapListFragment) {
    fragment.feedHelper = ApiClient(fragment.requireContext())
    fragment.layoutManager = PreCachingLayoutManager(fragment.requireContext())
    // The fragment keeps this layout manager, so the same instance is shared with the
    // RecyclerView.
    fragment.requireView().findViewById<TPRecyclerView>(R.id.rvZaps).layoutManager = fragment.layoutManager
    // Fails immediately if the database was never initialised, rather than building an adapter
    // without saved states.
    val database = StreamerDatabaseClient.streamerDatabase
        ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    val savedStates = database
        .syncStateDao()
        .getAll()
    // Starts with an empty list. Saved sync states are read once here and handed in at creation.
    fragment.feedAdapter = ZapListAdapter(
        FeedType.PROFILE.feedType,
        ArrayList(),
        savedStates
    )
    fragment.requireView().findViewById<TPRecyclerView>(R.id.rvZaps).adapter = fragment.feedAdapter
    fragment.feedAdapter?.briraRioClickListener = fragment.onBriraRioClick
    fragment.feedAdapter?.setViewOriginalZapListener(fragment.onBriraRioList)
    fragment.feedAdapter?.viewBriraRioClickListener = fragment.onBriraRioList
    fragment.feedAdapter?.shareZapOptionClickListener = fragment.onShareSheet
    fragment.feedAdapter?.setDeleteZapOptionClickListener(fragment.onZapRefresh)
    fragment.feedAdapter?.setZapReactionClickListener(fragment.onReaction)
    fragment.feedAdapter?.setZapReactionCountClickListener(fragment.onReactionSelected)
    fragment.feedAdapter?.setOnTagClickListener(fragment.onMention)
    fragment.feedAdapter?.setOnLinkClickListener(fragment.onLinkClick)
    fragment.feedAdapter?.setProfileClickListener(fragment.onClubClick)
    fragment.feedAdapter?.setZapPageChangeListener(fragment.onSwipe)
    fragment.feedAdapter?.actionClickListener = fragment.zapActionListener
}
