/*
 * Shows a scrollable feed of zaps for one college tag under a collapsing app bar, and routes the
 * adapter's callbacks to navigation, sharing, reactions and deletion. The root view is inflated
 * once and returned again on later onCreateView calls. So onViewCreated adds scroll and app-bar
 * listeners each time, and onDestroyView removes them and empties the view cache. Feed pages
 * arrive as LiveData from an activity-scoped view model: the first page replaces the adapter's
 * list and later pages are appended. When a different zap becomes current, handleZapSelected
 * reports the previous one to analytics and may send a seen marker before it stores the new state.
 */
package com.dravaro.ui.zap.college

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.analytics2.AppBarStateListener
import app.analytics2.AppBarStateListener.AppBarState
import app.analytics2.ZapAnalytics
import app.analytics2.BaseFeedFragment
import app.analytics2.ZapListViewModel

import app.feed.FeedItemType
import app.feed.ItemActionListener
import app.feed.ItemEventListener
import app.feed.ItemMoveListener
import app.feed.ZapEventListener
import app.feed.ZapListAdapter

import app.registry.ServiceRegistry

import app.share.ShareLinkSheet

import app.sticker.ZapSource
import gg.veldafen.streamer.network.remote.Success

import app.observers.ResultObserver
import app.ui.handlers.CollegePageFragmentArgs
import app.ui.handlers.CollegePageViewModel
import app.ui.handlers.CollegeZapScrollListener
import app.ui.handlers.setUpAdapter
import app.feed.ZapActionListener
import app.analytics2.deleteZapCoroutine

import app.ui.observers.LiveDataObserverDispatcher
import app.zap.binding.CollegeHeaderBinding

import app.zap3.FeedType

import app.zap4.ZapReactionItem

import com.google.android.material.appbar.AppBarLayout
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.UserInterestFeedObject
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.ZapStateData
import com.dravaro.util.RoomRemoteConfigHelper

import gg.veldafen.android.R

import kotlinx.coroutines.launch

import mqtt.RoomMessenger

import java.util.ArrayList
import java.util.LinkedHashMap

class CollegePageFragment : BaseFeedFragment() {

    var binding: CollegeHeaderBinding? = null
    private var rootView: View? = null

    /**
     * Maps view ids to looked-up views. Because getOrPut treats a stored null as absent, an id
     * whose view was not found is looked up again on the next call instead of being cached as
     * missing.
     */
    private val viewCache18 = LinkedHashMap<Int, View?>()

    private fun findCachedView(id: Int): View? {
        val cache = viewCache18
        return cache.getOrPut(id) {
            view?.findViewById<View>(id)
        }
    }

    /**
     * Both view models are scoped to the hosting activity, so feed data and the next-page token
     * outlive this fragment's view and can be shared with other fragments in that activity.
     */
    val collegeViewModel: CollegePageViewModel by viewModels(ownerProducer = { requireActivity() })
    val zapViewModel: ZapListViewModel by viewModels(ownerProducer = { requireActivity() })

    private val navArgs by navArgs<CollegePageFragmentArgs>()

    /**
     * Filled from the navigation arguments in onViewCreated.
     */
    var argFeedId: String? = null

    /**
     * The zap that is current. handleZapSelected uses its timestamp as the start of the viewing
     * time when it reports that zap, and then replaces it.
     */
    var zapState: ZapStateData? = null

    var zapAdapter: ZapListAdapter? = null
    var selectedZapId: String? = null
    val zapActionListener: ZapActionListener get() = ctaCallback
    var layoutManager: PreCachingLayoutManager? = null
    private var zapScrollListener: CollegeZapScrollListener? = null
    private var appBarListener: AppBarStateListener? = null


    /**
     * Forwards the adapter's swipe events to handleZapSelected, reordering the arguments to match
     * its parameter list.
     */
    val swipeListener = object : ZapEventListener<ZapDetails> {
        override fun onZapEvent(zapOrPosition: Int, position: Int, zap: ZapDetails, chainLength: Int, swipeFromZapId: String, chainId: String) {
            handleZapSelected(zap, position, zapOrPosition, chainLength, swipeFromZapId, chainId)
        }
    }

    /**
     * Marks the viewed zap as selected and requests all reactions on it; the result arrives
     * through allReactionsResult, which onViewCreated observes.
     */
    val zapViewedListener = object : ItemEventListener<ZapDetails> {
        override fun onItemEvent(itemId: Int, data: ZapDetails, thumb: ZapReactionItem?, n: Int, x: Int) {
            briraRioParentId = data._id //Zap selected for Zap Back
            selectedZapId = data._id
            viewModel.getAllReactionsOnZap(data._id) //Zap selected for Reaction
        }
    }

    val zapBackListListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(event: Int, data: ZapDetails) {
            findNavController().navigate(R.id.allBriraRioListFragment, bundleOf("zapId" to data._id))
        }
    }

    /**
     * Deletion is launched on zapViewModel's scope rather than the fragment's lifecycleScope, so
     * its lifetime follows that scope.
     */
    val zapActionListener2 = object : ItemActionListener<ZapDetails>{
        override fun onItemAction(event: Int, data: ZapDetails) {
            zapViewModel.scope.launch { deleteZapCoroutine(zapViewModel, data._id) }
        }

    }

    val shareListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(event: Int, data: ZapDetails) {
            val zap = data
            // Only the first two top reactions are shown on the share sheet
            val reactionUrls = ArrayList<String>()
            // With top reactions A, B and C, where B has no URL, only A's URL is kept. Indexes 0
            // and 1 pass the check but B adds nothing, and C at index 2 is skipped.
            zap.reactions?.topReactions?.forEachIndexed { index, reactions ->
                if (index < 2) reactions.reactionUrl?.let { reactionUrls.add(it) }
            }
            val shareSheet = ShareLinkSheet.newInstance(
                zap.fileUrl,
                ShareLinkBottomSheetData(
                    zap.shareHeader,
                    zap.shareSubHeader,
                    zap.shareText,
                    zap.shareUrl,
                    zap.baseGradientColor,
                    zap.dominantColor,
                    BaseZapDetails.ZapShareType.getZapShareTypeValue(zap.category)
                ),
                SharedZapMetaData(
                    zap.userUsername,
                    zap.userProfilePic,
                    zap.subText,
                    zap.briraRioCount,
                    reactionUrls),
                feedType = FeedType.FEED_PAGE,
                zapId = zap._id
            )
            // Shown on the child fragment manager under this fragment's own tag.
            shareSheet.show(childFragmentManager, tag)
        }
    }

    val reactionListener = object : ItemEventListener<ZapDetails> {
        override fun onItemEvent(itemId: Int, data: ZapDetails, thumb: ZapReactionItem?, n: Int, x: Int) {
            // Reactions on Zap
            val reactionId = data.reactions?.userReaction?.reactionId
            // Works as a toggle. If the user's current reaction id is 5, tapping 5 or passing no
            // thumb deletes it, while tapping 7 posts 7 in its place.
            if (thumb == null || reactionId == thumb.itemId) {
                viewModel.deleteZapReaction(data._id) //deleting reactions
            } else {
                viewModel.postZapReaction(data._id, thumb.itemId, thumb.thumbnailUrl)
            }
        }
    }

    val taggingListener = object : ItemActionListener<TaggingStickerSprites> {
        override fun onItemAction(event: Int, data: TaggingStickerSprites) {
            // Contact-sourced tags do not navigate; any other source opens the club page with an
            // empty referrer zap id.
            if (data.options.metadata.source != ZapSource.CONTACT.value) {
                navigateToClubDetails(data.options.metadata.profileId, "")
            }
        }
    }

    val linkListener = object : ItemActionListener<LinkStickerSprites> {
        override fun onItemAction(event: Int, data: LinkStickerSprites) {
            var url = data.options.metadata.link
            if (!url.startsWith("https://") && !url.startsWith("http://"))
                url = "http://$url"


            val intent = Intent(Intent.ACTION_VIEW).apply {
                setData(Uri.parse(url))
            }
            startActivity(intent)
        }
    }

    val profileClickListener: ItemMoveListener<ZapDetails> =
        object : ItemMoveListener<ZapDetails> {
            override fun onItemMoved(itemId: Int, data: ZapDetails, from: Int, to: Int) {
                // Stores the zap id before opening zap creation with this user's name and picture.
                briraRioParentId = data._id
                openCreateZap(data.userUsername, data.userProfilePic, null, null)
            }
        }

    val clubClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(event: Int, data: ZapDetails) {
            // Only an explicit true blocks navigation; a null anonymous flag is treated like
            // false.
            if (data.anonymous != true) {
                val clubId = data.profileId
                findNavController().navigate(R.id.clubDetailsFragment, bundleOf("clubId" to clubId))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the root view only on the first call, with no parent and not attached, and
        // returns the same view afterwards. It is first detached from any previous parent, because
        // a view can have only one parent.
        return if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_college_page, null, false)
            rootView = binding?.root
            rootView
        } else {
            (rootView?.parent as? ViewGroup)?.let {
                it.removeView(rootView)
            }
            rootView
        }
    }

    /**
     * Passes the club id, this page's feed type and the referring zap id as arguments to the club
     * details destination.
     */
    fun navigateToClubDetails(clubId: String?, referrerZapId : String) {
        findNavController().navigate(R.id.clubDetailsFragment, bundleOf("clubId" to clubId, "referrerPageType" to FeedType.FEED_PAGE.feedType, "referrerZapId" to referrerZapId))
    }

    fun handleZapSelected(zap: ZapDetails, position: Int, zapOrPosition: Int, chainLength: Int, swipeFromZapId: String, chainId: String) {
        // Repeated events for the same zap change nothing, so its view is neither reported twice
        // nor restarted.
        if (zap._id == zapState?.zap?._id) return

        // Reports the previously visible zap before switching to the new one
        val currentState = zapState
        // Loops over a single element so that break can end the reporting early. With no previous
        // state, both checks fail and nothing is reported.
        for (it in listOf(currentState)) {
            val previousZap = it?.zap
            // Chain, empty-state and interest items are never reported.
            if (previousZap is FeedChainItem || previousZap is ZapEmptyFeedObject || previousZap is UserInterestFeedObject) {
                break
            }
            if (it != null && previousZap is ZapDetails && previousZap.type != "widget") {
                val elapsedTime = System.currentTimeMillis() - it.timestamp
                ZapAnalytics.viewZapUncached(ZapAnalytics(context), previousZap, it.timestamp, "profile_page", it.yPosition, it.xPosition, it.chainLength)
                // The view event above is always logged. A seen marker is skipped only when the
                // zap was not reached by swipe and was shown no longer than the remote threshold,
                // which is 1500 ms when unset. For example, a zap shown for 1000 ms is skipped and
                // one shown for 2000 ms is sent.
                if(it.swipeFromZapId.isEmpty() && elapsedTime <= (RoomRemoteConfigHelper.getLongValue("zap_seen_marker_time_threshold") ?: 1500L)) break
                ServiceRegistry.getService(RoomMessenger::class.java)?.sendZapSeen(previousZap._id!!, previousZap.timestamp!!, "profile_page", it.swipeFromZapId, it.chainId)
                break
            }
        }
        // The new state is stored only after reporting, because the report reads the previous
        // state.
        zapState = ZapStateData(zap, position, zapOrPosition, chainLength, swipeFromZapId = swipeFromZapId, chainId = chainId, maxScroll = null)
        // RecyclerView rejects adapter changes while it computes layout, so de-duplication is
        // skipped in that case rather than deferred.
        if ((findCachedView(R.id.rvZaps) as TPRecyclerView).isComputingLayout.not()) zapAdapter?.removeDuplicateZap(zapOrPosition, zap._id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        argFeedId = navArgs.getFeedTagId()

        // Hides the expanded header container when the app bar fully collapses and shows it when
        // the bar fully expands; other states leave it unchanged. The listener is kept so
        // onDestroyView can remove it from the reused view.
        with((findCachedView(R.id.appbar_layout) as AppBarLayout)) {
            addOnOffsetChangedListener(object : AppBarStateListener() {
                override fun onStateChanged(
                    state: AppBarState?
                ) {
                    when (state) {
                        AppBarState.COLLAPSED -> {
                            (findCachedView(R.id.expandedStateContainer) as ConstraintLayout).visibility = View.INVISIBLE
                        }
                        AppBarState.EXPANDED -> {
                            (findCachedView(R.id.expandedStateContainer) as ConstraintLayout).visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
            }.also { appBarListener = it })
        }

        lifecycleScope.launch { setUpAdapter() }
        // The scroll listener is added only on API 23 and later, and it is kept so onDestroyView
        // can remove it.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) { (findCachedView(R.id.rvZaps) as TPRecyclerView).addOnScrollListener(CollegeZapScrollListener(this, layoutManager!!).also { zapScrollListener = it }) }

        // peekContent reads the page even if it was already handled, so a recreated view shows the
        // first page again. A missing next token is stored as an empty string.
        collegeViewModel.tagFeed.observe(viewLifecycleOwner) { result ->
            val page = (result as? Success)?.data?.peekContent()?.data ?: return@observe
            collegeViewModel.nextToken = page.nextToken ?: ""
            val zapList = page.rows ?: emptyList()
            // An empty first page shows the empty state instead of the list.
            findCachedView(R.id.zapEmptyState)?.visibility = if (zapList.isEmpty()) View.VISIBLE else View.GONE
            zapAdapter?.setFreshZapList(ArrayList(zapList))
        }
        // getContentIfNotHandled yields each next page once, so a page that is observed again is
        // not appended twice; receiving a page clears isLoading.
        collegeViewModel.tagFeedNextPage.observe(viewLifecycleOwner) { result ->
            val page = (result as? Success)?.data?.getContentIfNotHandled()?.data ?: return@observe
            isLoading = false
            collegeViewModel.nextToken = page.nextToken ?: ""
            zapAdapter?.addZaps(page.rows ?: emptyList())
        }
        collegeViewModel.tagFeedDetails.observe(viewLifecycleOwner, ResultObserver(this, 17))
        // A posted reaction changes the zap's reactions, so the rows are bound again.
        viewModel.postReactionResult.observe(viewLifecycleOwner) { result ->
            if (result is Success) zapAdapter?.notifyDataSetChanged()
        }
        viewModel.allReactionsResult.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 20))

        with(binding) {
            this?.backButton?.setOnClickListener { findNavController().popBackStack() }
        }

        (findCachedView(R.id.rvZaps) as TPRecyclerView).recycledViewPool.setMaxRecycledViews(
            FeedItemType.BRIRARIO.value, 0)
        (findCachedView(R.id.rvZaps) as TPRecyclerView).recycledViewPool.setMaxRecycledViews(
            FeedItemType.ORIGINAL.value, 0)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The kept root view is returned again, so the next onViewCreated adds its own listeners.
        zapScrollListener?.let { (findCachedView(R.id.rvZaps) as TPRecyclerView).removeOnScrollListener(it) }
        appBarListener?.let { (findCachedView(R.id.appbar_layout) as AppBarLayout).removeOnOffsetChangedListener(it) }
        // Clearing drops references into the old view hierarchy, so later lookups run findViewById
        // again.
        viewCache18.clear()
    }
}
