/*
 * Runs one zap feed list. loadZaps asks HomeAllZapListViewModel for a fresh page of currentFeed(),
 * and the observers wired in onViewCreated turn the view model's LiveData into list, banner and
 * failure-view changes. Row taps come back through the listener properties, most of which call the
 * inherited viewModel or navigate. zapRows records whether a page is shown, deletingZapId pairs a
 * delete request with its result, and zapStateData holds the one item in focus so its view is
 * reported when focus moves or the screen stops.
 */
package com.dravaro.ui.zap.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics2.BaseFeedFragment
import app.analytics2.ZapAnalytics
import app.dispatch3.MultiCallback
import app.feed.FeedItemType
import app.feed.IndexedValueListener
import app.feed.ItemActionListener
import app.feed.ItemEventListener
import app.feed.ItemMoveListener
import app.feed.ZapActionListener
import app.feed.ZapEventListener
import app.feed.ZapListAdapter
import app.registry.HomeNavHost
import app.registry.ServiceRegistry
import app.share.ShareLinkSheet
import app.zap.home.ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment
import app.zap.home.FeedLoadObserver
import app.zap.home.FeedUpdateObserver
import app.zap.home.CreateZapClickListener
import app.zap.home.ZapActionClickListener
import app.zap.home.ZapInviteClickListener
import app.zap.home.ZapListClickListener
import app.zap.home.HomeAllZapListToInDepthOfZapAction
import app.zap.home.HomeAllZapListViewModel
import app.zap.home.JoinInvitedClubCoroutine
import app.zap.home.RetryPostZapLambda
import app.zap.home.ZapListObserver
import app.zap.home.ZapStatusObserver
import app.zap.home.ZapUploadObserver
import app.zap.home.deleteZapCoroutine
import app.zap.home.fetchZapStatus
import app.zap.home.initAdapter
import app.zap.home.removeRecommendedZap
import app.zap.home.setUserInterestFromWidget
import app.zap3.FeedType
import app.zap3.ZapContainerFragment
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.tasks.OnSuccessListener
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.BaseFeedObject
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.network.data.zap.ZapListForHomeBody
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.util.RoomRemoteConfigHelper
import gg.veldafen.android.R
import gg.veldafen.auth.util.AuthPrefsUtil
import kotlinx.coroutines.launch
import mqtt.RoomMessenger
import signin.SignInBottomSheet

/**
 * The feed home screen of the zap tabs: the friends feed in the first tab and Explore in the
 * second, as the ZapContainerFragment that holds it says. Pages come from HomeAllZapListViewModel
 * (cached in the local database), and the shared base carries the feed's navigation.
 */
class HomeAllZapListFragment : BaseFeedFragment() {

    /**
     * viewModels() scopes it to this fragment, so each instance of the screen has its own pages,
     * paging tokens and new-zap subscription.
     */
    val homeAllZapListViewModel: HomeAllZapListViewModel by viewModels()

    /**
     * allZapListViewModel and feedViewModel both return homeAllZapListViewModel; zapViewModel
     * returns the inherited viewModel instead.
     */
    fun allZapListViewModel(): HomeAllZapListViewModel = homeAllZapListViewModel

    fun feedViewModel(): HomeAllZapListViewModel = homeAllZapListViewModel

    fun zapViewModel() = viewModel

    /**
     * The fragment's lifecycleScope, not the view's, so work launched here keeps running after
     * onDestroyView until the fragment itself is destroyed.
     */
    val coroutineScope get() = lifecycleScope

    /**
     * Null until an adapter is assigned and again after onDestroyView; every use here goes through
     * ?. for that reason.
     */
    var zapListAdapter: ZapListAdapter? = null
    /**
     * zapAdapter and adapter both read zapListAdapter, so all three are null together.
     */
    val zapAdapter: ZapListAdapter? get() = zapListAdapter
    val adapter: ZapListAdapter? get() = zapListAdapter

    var layoutManager: PreCachingLayoutManager? = null
    /**
     * The rows of the page last shown; null means no page yet, which is how refreshFeedState
     * decides whether to load.
     */
    var zapRows: List<FeedChainItem>? = null
    /**
     * Set true by reloadZaps and refreshFeedState before they load; refreshList does not set it.
     */
    var isFreshLoad: Boolean = false
    /**
     * Read-only view of the inherited isLoading flag.
     */
    val isLoadingMore: Boolean get() = isLoading

    /** The zap or widget in view, reported as seen once another one takes its place. */
    var zapStateData: ZapStateData? = null

    /** The same item as pull-to-refresh (MultiCallback) sees it: reported once the refresh has begun, then cleared. */
    var pendingZapState: ZapStateData?
        get() = zapStateData
        set(value) { zapStateData = value }


    // ---- which feed this is ----

    /** The feed of the tab that holds this screen: HOME (friends) unless the container says Explore. */
    fun currentFeedType(): FeedType? =
        (parentFragment?.parentFragment as? ZapContainerFragment)?.entryPoint ?: FeedType.HOME

    /**
     * currentFeedType already falls back to HOME; this second ?: only makes the type non-null. The
     * four members below all return this same value.
     */
    fun currentFeed(): FeedType = currentFeedType() ?: FeedType.HOME
    fun feedArguments(): FeedType = currentFeed()
    fun currentFeedConfig(): FeedType = currentFeed()
    fun feedType(): FeedType = currentFeed()
    val args: FeedType get() = currentFeed()

    // ---- loading ----

    fun loadZaps() {
        // Every load path ends in this call; the page arrives through freshZapList, which is
        // observed in onViewCreated.
        homeAllZapListViewModel.getFreshZapList(currentFeed())
    }

    /**
     * loadFeed and refreshFeed are plain aliases of loadZaps. Neither raises isRefreshing nor the
     * spinner, so zapPagingConfig sets isRefreshing itself before calling refreshFeed.
     */
    fun loadFeed() = loadZaps()

    fun refreshFeed() = loadZaps()

    /**
     * Called from the new-zaps banner. It hides the failure view, empties the list, marks a fresh
     * load and shows the shimmer before the request, so no stale rows stay visible while the new
     * page loads.
     */
    fun reloadZaps() {
        (findCachedViewById(R.id.feed_failed_view) as View).visibility = View.GONE
        resetZapList()
        isFreshLoad = true
        showShimmer()
        loadZaps()
    }

    /** Called by the container when its tab is picked again: back to the top and a fresh page. */
    fun refreshList() {
        (findCachedViewById(R.id.rvZaps) as? androidx.recyclerview.widget.RecyclerView)?.scrollToPosition(0)
        // Both the inherited isRefreshing flag and the SwipeRefreshLayout spinner are raised, as
        // if the user had pulled to refresh.
        isRefreshing = true
        (findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout).isRefreshing = true
        loadZaps()
    }

    /**
     * Hands the adapter a new empty list and nulls zapRows, so the screen counts as having no page
     * and refreshFeedState would load again.
     */
    fun resetZapList() {
        zapRows = null
        zapListAdapter?.setFreshZapList(arrayListOf())
    }

    /** A page shown from the cache (or after a failed request) before the network answers. */
    fun setZapList(data: ZapListForHomeBody?) {
        // A null body or null rows leaves the list, the paging tokens and the shimmer unchanged.
        val rows = data?.rows ?: return
        zapRows = rows
        // nextToken and feedId are stored on the view model, where later page requests can read
        // them.
        homeAllZapListViewModel.lastZapId = data.nextToken
        homeAllZapListViewModel.lastFeedId = data.feedId
        // A new ArrayList is passed, so zapRows and the list given to the adapter are separate
        // objects.
        zapListAdapter?.setFreshZapList(ArrayList(rows))
        hideLoading()
    }

    fun showCachedFeed() {
        (findCachedViewById(R.id.rvZaps) as View).visibility = View.VISIBLE
    }

    /**
     * Undoes onFeedFailed and hides the new-zaps banner; liveZapInfos is reset to null until the
     * next new-zap info arrives.
     */
    fun onFeedRefreshed() {
        (findCachedViewById(R.id.rvZaps) as View).visibility = View.VISIBLE
        (findCachedViewById(R.id.feed_failed_view) as View).visibility = View.GONE
        (findCachedViewById(R.id.new_zaps_notification) as View).visibility = View.GONE
        homeAllZapListViewModel.liveZapInfos.value = null
    }

    /**
     * Stops the shimmer first; any rows already shown are left in place under the failure view.
     */
    fun onFeedFailed() {
        hideLoading()
        (findCachedViewById(R.id.feed_failed_view) as View).visibility = View.VISIBLE
    }

    /** After the adapter is set: a fresh page unless one is already shown. */
    fun refreshFeedState() {
        // If a cached page has already filled zapRows through setZapList, no request is made here.
        if (zapRows == null) {
            isFreshLoad = true
            loadZaps()
        }
    }

    fun getInterestsForFeed() = viewModel.getSelectedInterests()

    fun reloadReactions() {
        viewModel.loadCustomReactions()
    }

    /** The downloaded reaction catalogue changed: the zap rows offer it from now on. */
    override fun reloadFeedOnReaction(reactions: List<app.zap4.ZapReactionItem>) {
        zapListAdapter?.updateReactionList(reactions)
        // rows made before keep the catalogue they were made with; setting the adapter again makes them anew
        (findCachedViewById(R.id.rvZaps) as? androidx.recyclerview.widget.RecyclerView)?.adapter = zapListAdapter
    }

    /**
     * The as? cast turns a missing shimmerLayout into a no-op; hideLoading does the same and stops
     * the animation before hiding it.
     */
    fun showShimmer() {
        (findCachedViewById(R.id.shimmerLayout) as? ShimmerFrameLayout)?.apply {
            visibility = View.VISIBLE
            startShimmer()
        }
    }

    fun hideLoading() {
        (findCachedViewById(R.id.shimmerLayout) as? ShimmerFrameLayout)?.apply {
            stopShimmer()
            visibility = View.GONE
        }
    }

    fun pollZapUploadState(zapId: String) {
        // Runs in the inherited viewModel's scope rather than the view's, so destroying the view
        // does not cancel the status fetch.
        viewModel.viewModelScope.launch { fetchZapStatus(viewModel, requireContext(), zapId) }
    }

    /** One round picture of a profile that has new zaps, shifted right by [offsetDp]. */
    fun createProfileImage(url: String, offsetDp: Float): View {
        // Sizes are dp times density. On a 2.0 density screen the picture is 48 px square, and an
        // offsetDp of 12 gives a 24 px start margin; toInt drops any fraction.
        val density = resources.displayMetrics.density
        val size = (24 * density).toInt()
        val image = ImageView(requireContext())
        image.layoutParams = RelativeLayout.LayoutParams(size, size).apply {
            marginStart = (offsetDp * density).toInt()
        }
        // circleCrop rounds the square picture; Glide.with(this) ties the request to this
        // fragment.
        Glide.with(this).load(url).circleCrop().into(image)
        return image
    }

    // ---- navigation ----

    fun openClub(clubId: String) {
        // Passes an empty referrerZapId because no zap leads to this club.
        openProfile(this, clubId, "")
    }

    fun openAuth(fromCreate: Boolean) {
        // Shown on childFragmentManager, so the sheet belongs to this fragment.
        SignInBottomSheet().show(childFragmentManager, tag)
    }

    /** The club joined from an invite link opens once the join succeeds. */
    fun setPrimaryClubId(clubId: String) {
        openClub(clubId)
    }

    // ---- seen reporting ----

    fun onFeedItemInFocus(
        item: BaseFeedObject,
        xPosition: Int,
        yPosition: Int,
        chainLength: Int,
        swipeFromZapId: String,
        chainId: String?,
        maxScroll: Int?
    ) {
        // Same id as the item already in focus: nothing is reported or replaced, so repeated focus
        // calls for one item count as one view and keep the first record.
        if (item._id == zapStateData?.zap?._id) return
        // The previous item is reported before it is replaced, so its time in view is measured up
        // to this moment.
        zapStateData?.let { reportSeen(it) }
        // A null chainId is stored as an empty string, which restoreZap passes on unchanged.
        zapStateData = ZapStateData(
            zap = item,
            xPosition = xPosition,
            yPosition = yPosition,
            chainLength = chainLength,
            swipeFromZapId = swipeFromZapId,
            chainId = chainId ?: "",
            maxScroll = maxScroll
        )
    }

    private fun reportSeen(state: ZapStateData) {
        // Only the explore widget and zaps are reported; any other feed object leaves focus
        // without an event.
        when (val zap = state.zap) {
            is ZapEmptyFeedObject -> restoreEmptyZap(state.yPosition, state.timestamp)
            is ZapDetails -> restoreZap(zap, state.timestamp, state.yPosition, state.xPosition, state.chainLength, state.swipeFromZapId, state.chainId)
        }
    }

    /** Reports the explore widget that was in view from [timestamp]. */
    fun restoreEmptyZap(yPosition: Int, timestamp: Long) {
        // Sent with the yPosition as the widget's index, the feed type, the time it came into
        // view, and the fixed button value explore_widget.
        ZapAnalytics(context).viewWidget(FeedItemType.EXPLORE_REDIRECT.type, yPosition, currentFeed().feedType, timestamp, "explore_widget")
    }

    /** Reports a zap that was in view from [timestamp]; long enough, or swiped to, it is marked seen. */
    fun restoreZap(zap: ZapDetails, timestamp: Long, yPosition: Int, xPosition: Int, chainLength: Int, swipeFromZapId: String, chainId: String) {
        val feedType = currentFeed().feedType
        // A view event goes out on every report, whether or not the seen marker below is sent; the
        // last argument tells whether the cached feed was showing.
        ZapAnalytics(context).viewZap(zap, timestamp, feedType, yPosition, xPosition, chainLength, homeAllZapListViewModel.isShowingCachedFeed())
        val timeSpent = System.currentTimeMillis() - timestamp
        // Seen if the user swiped on from the zap, or if it was in view longer than the remote
        // threshold (1500 ms when the config has none). With no swipe, 1200 ms sends nothing and
        // 1600 ms sends the marker.
        if (swipeFromZapId.isNotEmpty() || timeSpent > (RoomRemoteConfigHelper.getLongValue("zap_seen_marker_time_threshold") ?: 1500L)) {
            // Sent only if a RoomMessenger service is registered; the zap's own timestamp is used,
            // falling back to when it came into view.
            ServiceRegistry.getService(RoomMessenger::class.java)
                ?.sendZapSeen(zap._id, zap.timestamp ?: timestamp, feedType, swipeFromZapId, chainId)
        }
    }

    // ---- interests ----

    /** Reports how the interest dialog opened from the feed item at [index] was closed. */
    fun zapPagingConfig(index: Int, button: String, selected: List<String>?, timestamp: Long) {
        // The close is always reported; the feed reloads only when Done was pressed with at least
        // one interest chosen.
        ZapAnalytics(context).viewWidget(FeedItemType.USER_INTEREST_WIDGET.type, index, currentFeed().feedType, timestamp, button)
        if (button == "click_done_button" && !selected.isNullOrEmpty()) {
            isRefreshing = true
            refreshFeed()
        }
    }

    // ---- the adapter's listeners ----

    val zapBackClickListener = ItemMoveListener<ZapDetails?> { position, zap, posInBranch, branchLength ->
        zap ?: return@ItemMoveListener
        // Records the tapped zap's id in briraRioParentId before opening the creator with its
        // author's username and picture.
        ZapAnalytics(context).clickZapBack(zap, currentFeed().feedType, position, posInBranch, branchLength)
        briraRioParentId = zap._id
        openCreateZap(zap.userUsername, zap.userProfilePic)
    }

    val viewOriginalZapListener = ItemActionListener<ZapDetails?> { _, zap ->
        zap?._id?.let { findNavController().navigate(ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment(it)) }
    }

    val viewZapDepthClickListener = ItemActionListener<ZapDetails?> { _, zap ->
        if (zap?._id != null && zap.profileId != null) {
            // Needs both the zap id and the profile id; if either is missing, the tap does
            // nothing.
            findNavController().navigate(HomeAllZapListToInDepthOfZapAction(zap._id, zap.profileId))
        }
    }

    val shareZapOptionClickListener = ItemActionListener<ZapDetails?> { _, zap ->
        zap ?: return@ItemActionListener
        // At most the top reactions at index 0 and 1 are passed, and one with a null URL is
        // skipped, not replaced by a later one: URLs [a, null, c] give [a].
        val topReactions = ArrayList<String>()
        zap.reactions?.topReactions?.forEachIndexed { index, reaction ->
            if (index < 2) reaction.reactionUrl?.let { topReactions.add(it) }
        }
        // The sheet gets the file, share texts, colours, the share type derived from category, the
        // author and the reply count, plus the feed and zap id.
        ShareLinkSheet.newInstance(
            zap.fileUrl,
            ShareLinkBottomSheetData(
                zap.shareHeader, zap.shareSubHeader, zap.shareText, zap.shareUrl,
                zap.baseGradientColor, zap.dominantDarkColor,
                BaseZapDetails.ZapShareType.getZapShareTypeValue(zap.category)
            ),
            SharedZapMetaData(zap.userUsername, zap.userProfilePic, zap.subText, zap.briraRioCount, topReactions),
            currentFeed(),
            zap._id
        ).show(childFragmentManager, tag)
    }

    /** My zap being deleted; the list drops it once the server agrees (deleteZapResult). */
    var deletingZapId: String? = null

    val deleteZapOptionClickListener = ItemActionListener<ZapDetails?> { _, zap ->
        val zapId = zap?._id ?: return@ItemActionListener
        // Only one delete is tracked at a time; a second delete before the first result replaces
        // the id.
        deletingZapId = zapId
        // lifecycleScope, so the request coroutine is cancelled once the fragment is destroyed.
        lifecycleScope.launch { deleteZapCoroutine(homeAllZapListViewModel, zapId) }
    }

    fun onZapDeleted() {
        // Clearing the id first means a repeated Success removes nothing more.
        val zapId = deletingZapId ?: return
        deletingZapId = null
        zapListAdapter?.let { adapter ->
            val index = adapter.items.indexOfFirst { row -> row.zaps?.any { it._id == zapId } == true }
            // -1 when the zap is no longer listed, for example after a reload; nothing changes
            // then.
            if (index > -1) {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
    }

    val zapReactionClickListener = ItemEventListener<ZapDetails?> { yPos, zap, reaction, xPos, branchLength ->
        zap ?: return@ItemEventListener
        // A null reaction, or the one the user already has, removes the user's reaction. Any other
        // reaction is reported to analytics and then posted in its place.
        if (reaction == null || zap.reactions?.userReaction?.reactionId == reaction.id) {
            viewModel.deleteZapReaction(zap._id)
        } else {
            ZapAnalytics(context).addReaction(yPos, xPos, branchLength, zap, currentFeed().feedType, reaction.tag)
            viewModel.postZapReaction(zap._id, reaction.id, reaction.thumbnailUrl)
        }
    }

    val zapReactionCountClickListener = ItemEventListener<ZapDetails?> { yPos, zap, _, xPos, branchLength ->
        zap ?: return@ItemEventListener
        ZapAnalytics(context).viewReactions(zap, currentFeed().feedType, yPos, xPos, branchLength)
        // Sets briraRioParentId to this zap before its reactions are fetched, as the zap-back
        // click does.
        briraRioParentId = zap._id
        viewModel.getAllReactionsOnZap(zap._id)
    }

    /**
     * Anonymous zaps never open a profile; a null anonymous flag counts as not anonymous.
     */
    val profileClickListener = ItemActionListener<ZapDetails?> { _, zap ->
        if (zap != null && zap.anonymous != true) openProfile(this, zap.profileId, zap._id ?: "")
    }

    /**
     * A page change inside a chain becomes a focus change, with no maxScroll.
     */
    val zapPageChangeListener = ZapEventListener<ZapDetails?> { x, y, zap, chainLength, swipeFromZapId, chainId ->
        onFeedItemInFocus(zap, x, y, chainLength, swipeFromZapId, chainId, null)
    }

    /**
     * Only tagging stickers whose metadata has a profileId open a profile.
     */
    val onTagClickListener = ItemActionListener<TaggingStickerSprites?> { _, sticker ->
        sticker?.options?.metadata?.profileId?.let { openProfile(this, it, "") }
    }

    val onLinkClickListener = ItemActionListener<LinkStickerSprites?> { _, sticker ->
        var link = sticker?.options?.metadata?.link ?: return@ItemActionListener
        if (!link.startsWith("https://") && !link.startsWith("http://")) link = "http://$link"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * Returns the inherited ctaCallback each time it is read.
     */
    val zapActionListener: ZapActionListener get() = ctaCallback

    val recommendationCtaClickListener = IndexedValueListener<Profile> { kind, _, profile ->
        // 2: the card's remove button hides the profile; 0: a tap on the card opens it.
        if (kind == 2) viewModel.removeRecommendedProfile(profile, profile.profileId, requireContext())
        else openProfile(this, profile.profileId, "")
    }

    /** Follows a recommended profile. */
    val removeRecommendationClickListener = ItemActionListener<Profile> { _, profile ->
        profile?.let { viewModel.followRecommendedProfile(it, it.profileId, requireContext()) }
    }

    /** Hides a recommended profile. */
    val onRecommendedUserProfileClickListener = ItemActionListener<Profile> { _, profile ->
        profile?.let { viewModel.removeRecommendedProfile(it, it.profileId, requireContext()) }
    }

    /**
     * The feed position is passed as a string under widget_feed_rank.
     */
    val onSeeAllRecommendedProfileClickListener = ItemActionListener<Any> { position, _ ->
        findNavController().navigate(R.id.allRecommendedProfileFragment, bundleOf("widget_feed_rank" to position.toString()))
    }

    /**
     * The hosting activity must implement HomeNavHost, or the cast throws.
     */
    val onViewExploreClickListener = ItemActionListener<Any?> { _, _ ->
        (requireActivity() as HomeNavHost).setCurrentPage(1)
    }

    /**
     * Saves the interests currently selected in the inherited viewModel, in that model's scope.
     */
    val onAddInterestViewDoneClickListener = ItemActionListener<Any?> { _, _ ->
        viewModel.viewModelScope.launch { setUserInterestFromWidget(viewModel.getSelectedInterests(), viewModel) }
    }

    /** "Show less like this" on a chain: it leaves the feed after the undo time. */
    val recommendLessClickListener = ItemActionListener<FeedChainItem?> { _, chain ->
        chain ?: return@ItemActionListener
        // The chain object itself is changed and posted through zapChainItemUpdate, so its row
        // shows the undo view before the removal coroutine starts.
        chain.showUndoRemovingRecommendedZapView = true
        viewModel.zapChainItemUpdate.value = chain
        viewModel.viewModelScope.launch { removeRecommendedZap(viewModel, chain) }
    }

    val undoRecommendLessClickListener = ItemActionListener<FeedChainItem?> { _, chain ->
        chain ?: return@ItemActionListener
        // Cancels the job held in uploadConfig, if any, before the undo state is cleared and
        // posted.
        viewModel.uploadConfig?.cancel(null)
        chain.showUndoRemovingRecommendedZapView = false
        viewModel.zapChainItemUpdate.value = chain
    }

    /**
     * Only redraws the tapped position; the interest object is not read here.
     */
    val onUserInterestItemClickListener = ItemActionListener<gg.veldafen.auth.network.data.UserInterestObject?> { position, _ ->
        zapListAdapter?.notifyItemChanged(position)
    }

    /**
     * The dialog gets the loaded topics (null if not yet loaded) and a callback holding this
     * position and the time it opened.
     */
    val seeAllInterestItemClickListener = ItemActionListener<Any?> { position, _ ->
        app.interest.AllInterestListDialogFragment.newInstance(
            viewModel.allInterests?.data?.topics, null, false, false,
            InterestSelectionCallback(this, position, System.currentTimeMillis())
        ).show(childFragmentManager, tag)
    }

    // ---- lifecycle ----

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_all_zap_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shimmer stays until a page arrives or onFeedFailed hides it.
        showShimmer()
        (findCachedViewById(R.id.zap_list_swipe_container) as SwipeRefreshLayout)
            .setOnRefreshListener(MultiCallback(this, 0))
        (findCachedViewById(R.id.create_fab) as View)
            .setOnClickListener(CreateZapClickListener(this, CreateZapClickListener.ACTION_CREATE))
        (findCachedViewById(R.id.new_zaps_notification) as View)
            .setOnClickListener { reloadZaps() }
        (findCachedViewById(R.id.btnUploadAgain) as View)
            .setOnClickListener { RetryPostZapLambda(this).invoke() }
        (findCachedViewById(R.id.searchIcon) as View)
            .setOnClickListener(ZapListClickListener(this, ZapListClickListener.ACTION_SEARCH))
        (findCachedViewById(R.id.retryButton) as View).setOnClickListener(ZapListClickListener(this, 1))
        (findCachedViewById(R.id.inviteButton) as View).setOnClickListener(ZapInviteClickListener(this, 0))
        (findCachedViewById(R.id.goToExploreButton) as View).setOnClickListener(ZapActionClickListener(this, 0))
        (findCachedViewById(R.id.findPeopleButton) as View).setOnClickListener(ZapActionClickListener(this, 1))

        // All observers use viewLifecycleOwner, so they stop with the view and are registered
        // again when it is recreated.
        homeAllZapListViewModel.freshZapList.observe(viewLifecycleOwner, FeedUpdateObserver(this, 2))
        homeAllZapListViewModel.moreZapList.observe(viewLifecycleOwner, FeedLoadObserver(this, 2))
        homeAllZapListViewModel.liveZapInfos.observe(viewLifecycleOwner, ZapListObserver(this, 0))
        homeAllZapListViewModel.joinClubResult.observe(viewLifecycleOwner, ZapStatusObserver(this, 0))
        // Null values are filtered out before the shared observer runs, as they are for
        // zapChainItemUpdate and zapChainItem below.
        viewModel.recommendedProfiles.observe(viewLifecycleOwner) { if (it != null) ZapListObserver(this, 1).onChanged(it) }
        viewModel.allReactionsResult.observe(viewLifecycleOwner, FeedLoadObserver(this, 0))
        viewModel.uploadResult.observe(viewLifecycleOwner, FeedLoadObserver(this, 1))
        viewModel.postReactionResult.observe(viewLifecycleOwner, ZapStatusObserver(this, 2))
        viewModel.uploadStatus.observe(viewLifecycleOwner, ZapStatusObserver(this, 1))
        viewModel.uploadStateResult.observe(viewLifecycleOwner, ZapUploadObserver(this, 0))
        viewModel.zapChainItemUpdate.observe(viewLifecycleOwner) { if (it != null) FeedUpdateObserver(this, 0).onChanged(it) }
        viewModel.zapChainItem.observe(viewLifecycleOwner) { if (it != null) FeedUpdateObserver(this, 1).onChanged(it) }
        viewModel.followResult.observe(viewLifecycleOwner, app.zap.home.FollowStateObserver(this, 0))
        viewModel.recommendedProfilesLive.observe(viewLifecycleOwner, app.zap.home.FollowStateObserver(this, 1))
        // Only a Success result drops the row; any other result leaves deletingZapId set.
        homeAllZapListViewModel.deleteZapResult.observe(viewLifecycleOwner) { if (it is gg.veldafen.streamer.network.remote.Success) onZapDeleted() }

        // Started after the observers are registered.
        lifecycleScope.launch { initAdapter() }

        // The code is cleared before the join starts, so a club link is used at most once, even if
        // the view is created again.
        pendingInviteCode?.let { code ->
            pendingInviteCode = null
            // Runs in the view model's scope, so the join continues if the view goes away.
            homeAllZapListViewModel.viewModelScope.launch { JoinInvitedClubCoroutine(homeAllZapListViewModel, code)() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to the tab counts as another page view.
        ZapAnalytics(requireContext()).trackPageView(currentFeed().feedType)
        // New-zap updates are subscribed only for the HOME feed and only while the screen is
        // resumed; onPause undoes this with the same profile id.
        if (currentFeed() == FeedType.HOME) {
            homeAllZapListViewModel.subscribeNewZaps(AuthPrefsUtil.getProfileId())
        }
    }

    override fun onPause() {
        super.onPause()
        if (currentFeed() == FeedType.HOME) {
            homeAllZapListViewModel.unsubscribeNewZaps(AuthPrefsUtil.getProfileId())
        }
    }

    override fun onStop() {
        super.onStop()
        // The item still in focus is reported with swipe and chain cleared, so it is marked seen
        // only if it passed the time threshold. It is then cleared so it is not reported again.
        zapStateData?.let { reportSeen(it.copy(swipeFromZapId = "", chainId = "")) }
        zapStateData = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared along with the adapter, the rows and the layout manager, so none of them refer
        // to the destroyed layout.
        viewCache.clear()
        zapListAdapter = null
        zapRows = null
        layoutManager = null
    }

    /**
     * Companion state is shared by every instance and outlives each one. The link listener
     * overwrites the code with each link's last path segment, and a link with no path keeps the
     * earlier code.
     */
    companion object {
        /** The invite code of a club link that opened the app; joined when the feed is next shown. */
        var pendingInviteCode: String? = null

        /** Receives the link that opened the app and keeps a club invite's code for the feed. */
        @JvmField
        val zapPagingConfig: OnSuccessListener<Any?> = OnSuccessListener { link ->
            (link as? Uri)?.lastPathSegment?.let { pendingInviteCode = it }
        }

        fun openProfile(fragment: HomeAllZapListFragment, profileId: String, zapId: String) {
            // Every profile and club navigation ends here, carrying the referrer feed type and zap
            // id (empty when none applies).
            fragment.findNavController().navigate(
                R.id.clubDetailsFragment,
                bundleOf(
                    "clubId" to profileId,
                    "referrerPageType" to fragment.currentFeed().feedType,
                    "referrerZapId" to zapId
                )
            )
        }
    }
}
