/*
 * Shows a profile's zaps in a RecyclerView, handles the actions on each item and reports which
 * zaps the user viewed. The listener properties respond to taps: navigation, the share sheet,
 * opening links, reactions, zap-back and deletion. openZap keeps the zap on screen in zapState;
 * when another zap replaces it, or the fragment stops, the earlier one is reported through
 * trackZapSeen or trackExploreRedirect. onViewCreated starts the adapter set-up, attaches the
 * load-more listener and observes the list, reaction and club live data, while a shimmer covers
 * the list until one of the loaded or not-loaded callbacks hides it.
 */
package app.analytics2

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.club.nav.ClubDetailsViewModel
import app.chatroom.ObserverDispatch
import app.observers.ResultObserver
import observers.DispatchingObserver
import app.feed.FeedItemType
import app.feed.ItemActionListener
import app.feed.ItemEventListener
import app.feed.ItemMoveListener
import app.feed.ZapEventListener
import app.feed.ZapListAdapter
import app.feed.ZapActionListener
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import app.registry.ServiceRegistry
import app.share.ShareLinkSheet
import app.sticker.ZapSource
import app.zap3.FeedType
import com.facebook.shimmer.ShimmerFrameLayout
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapBackDetails
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.ui.zap.home.ZapStateData
import com.dravaro.util.RoomRemoteConfigHelper
import com.dravaro.util.enableSingleScrollDirection
import gg.veldafen.android.R
import kotlinx.coroutines.launch
import mqtt.RoomMessenger

class ProfileZapsFragment : BaseFeedFragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this view model and
     * its live data outlive this fragment.
     */
    val zapViewModel: ZapListViewModel by viewModels({ requireActivity() })

    private val clubDetailsViewModel: ClubDetailsViewModel by viewModels({ requireActivity() })


    /**
     * The zap on screen, where it sits in the feed and when it appeared. It is null until openZap
     * runs and again after onStop.
     */
    var zapState: ZapStateData? = null

    var feedAdapter: ZapListAdapter? = null
    val zapActionListener: ZapActionListener get() = ctaCallback
    var feedHelper: ZapAnalytics? = null

    var clubDetails: ClubDetails? = null

    /**
     * i is stored as the x position, i2 as the y position and i3 as the chain length. A repeat
     * call for the zap already held changes nothing, so the stored timestamp stays at the first
     * call and time spent is measured from then.
     */
    fun openZap(
        data: ZapDetails,
        i: Int,
        i2: Int,
        i3: Int,
        swipeFromZapId: String,
        chainId: String
    ) {

        if (data._id != zapState?.zap?._id) {
            // Report the previously visible zap before switching to the new one
            zapState?.let {
                // Zap types other than these two are replaced without being reported.
                when (val zap = it.zap) {
                    is ZapEmptyFeedObject -> {
                        trackExploreRedirect(it.yPosition, it.timestamp)
                    }

                    is ZapDetails -> {
                        // The swipe and chain ids come from the old state, so a zap that was
                        // reached by a swipe counts as seen however briefly it was shown.
                        trackZapSeen(
                            zap,
                            it.timestamp,
                            it.yPosition,
                            it.xPosition,
                            it.chainLength,
                            it.swipeFromZapId,
                            it.chainId,
                        )
                    }
                }
            }

            // The timestamp is not passed here, so it takes ZapStateData's own value when the
            // state is built.
            zapState = ZapStateData(
                zap = data,
                xPosition = i,
                yPosition = i2,
                chainLength = i3,
                swipeFromZapId = swipeFromZapId,
                chainId = chainId,
                maxScroll = null
            )
        }
    }

    val onZapBackList = ItemActionListener<ZapDetails> { _, data ->
        findNavController().navigate(
            R.id.allBriraRioListFragment,
            bundleOf(
                "zapId" to data._id,
            )
        )
    }

    val onZapRefresh = ItemActionListener<ZapDetails> { _, data ->
        // The zap's delete option.
        zapViewModel.scope.launch { deleteZapCoroutine(zapViewModel, data._id) }
    }

    val onShareSheet = ItemActionListener<ZapDetails> { _, data ->

        val shareLinkData = ShareLinkBottomSheetData(
            data.shareHeader,
            data.shareSubHeader,
            data.shareText,
            data.shareUrl,
            data.baseGradientColor,
            data.dominantDarkColor,
            BaseZapDetails.ZapShareType.getZapShareTypeValue(data.category)
        )

        // Only the first two top reactions are shown on the share card
        val topReactionUrls = ArrayList<String>()
        // Reactions at index 0 or 1 that have no URL are skipped, not replaced by later ones: for
        // [a, null, c] the list is just [a].
        data.reactions?.topReactions?.forEachIndexed { index, reaction ->
            if (index < 2) reaction.reactionUrl?.let { topReactionUrls.add(it) }
        }

        // Shown on the child fragment manager under this fragment's tag.
        ShareLinkSheet.newInstance(
            data.fileUrl,
            shareLinkData,
            SharedZapMetaData(
                data.userUsername,
                data.userProfilePic,
                data.subText,
                data.briraRioCount,
                topReactionUrls
            ),
            FeedType.PROFILE,
            data._id
        ).show(childFragmentManager, tag)

    }

    val onReaction = ItemEventListener<ZapDetails> { i, data, reaction, i2, i3 ->

        if (reaction == null || data.reactions?.userReaction?.reactionId == reaction.itemId) {
            // A null reaction, or the same reaction the user already gave, removes it. If the user
            // holds reaction 5, tapping 5 removes it and tapping 7 replaces it.
            viewModel.deleteZapReaction(data._id)
        } else {
            // Analytics are sent only for an added reaction, before the request is posted.
            feedHelper?.addReaction(
                i,
                i2,
                i3,
                data,
                FeedType.PROFILE.feedType,
                reaction.tag
            )
            viewModel.postZapReaction(data._id, reaction.itemId, reaction.thumbnailUrl)
        }
    }

    var layoutManager: PreCachingLayoutManager? = null
    /**
     * Both ids are set before the request so that the observer of allReactionsResult can find the
     * zap once the reactions arrive.
     */
    val onReactionSelected = ItemEventListener<ZapDetails> { i, data, _, i2, i3 ->

        briraRioParentId = data._id
        reactionZapId = data._id

        viewModel.getAllReactionsOnZap(data._id)
        feedHelper?.viewReactions(data, FeedType.PROFILE.feedType, i, i2, i3)

    }

    /**
     * Tags that came from contacts open nothing. Other tags open the club with an empty referrer
     * zap id.
     */
    val onMention = ItemActionListener<TaggingStickerSprites> { _, data ->
        if (data.options.metadata.source != ZapSource.CONTACT.value) {
            openClubFromZap(data.options.metadata.profileId, "")
        }
    }


    val onLinkClick = ItemActionListener<LinkStickerSprites> { _, data ->
        var link = data.options.metadata.link
        if (!link.startsWith("https://") && !link.startsWith("http://")) link = "http://$link"

        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(link)
        startActivity(browserIntent)
    }

    fun openClubFromZap(profileId: String, zapId: String) {
        findNavController().navigate(
            R.id.clubDetailsFragment,
            bundleOf(
                "clubId" to profileId,
                "referrerPageType" to FeedType.PROFILE.feedType,
                "referrerZapId" to zapId,
            )
        )
    }

    /**
     * The listener's first two ints are passed to openZap in swapped order, so its second int
     * becomes the x position and its first the y position.
     */
    val onSwipe = ZapEventListener<ZapDetails> { i, i2, data, i3, swipeFromZapId, chainId ->
        openZap(data, i2, i, i3, swipeFromZapId, chainId)
    }


    /**
     * Builds a new ZapAnalytics on each call. The explore widget is logged as the item at
     * yPosition of the profile feed.
     */
    fun trackExploreRedirect(yPosition: Int, timestamp: Long) {
        ZapAnalytics(context).viewWidget(
            FeedItemType.EXPLORE_REDIRECT.type,
            yPosition,
            FeedType.PROFILE.feedType,
            timestamp,
            "explore_widget"
        )
    }

    private fun trackZapSeen(
        data: ZapDetails,
        timestamp: Long,
        yPosition: Int,
        xPosition: Int,
        chainLength: Int,
        swipeFromZapId: String,
        chainId: String,
    ) {
        // Measured before the analytics call, from the moment the state was built until now.
        val timeSpent = System.currentTimeMillis() - timestamp

        ZapAnalytics(context).viewZap(
            data,
            timestamp,
            "profile_page",
            yPosition,
            xPosition,
            chainLength,
            false,
        )

        // A zap counts as seen when it was swiped to, or watched longer than the configured threshold
        if (swipeFromZapId.isNotEmpty() || timeSpent > (RoomRemoteConfigHelper.getLongValue("zap_seen_marker_time_threshold")
                ?: 1500L)
        ) {
            // If the registry returns no RoomMessenger, nothing is sent. data._id and
            // data.timestamp must be non-null here, or the !! throws. Example: shown at 10,000 ms
            // and left at 11,200 ms with no swipe gives 1,200 ms, below the 1,500 ms default, so
            // nothing is sent; at 11,600 ms it is sent.
            ServiceRegistry.getService(RoomMessenger::class.java)?.sendZapSeen(
                data._id!!,
                data.timestamp!!,
                "profile_page",
                swipeFromZapId,
                chainId
            )
        }
    }

    /**
     * A null anonymous flag counts as not anonymous, so only zaps marked true keep the profile
     * closed.
     */
    val onClubClick = ItemActionListener<ZapDetails> { _, data ->
        if (data.anonymous != true) findNavController().navigate(
            R.id.clubDetailsFragment,
            bundleOf("clubId" to data.profileId)
        )
    }

    /**
     * requireView throws when there is no view, unlike hideShimmer, which does nothing in that
     * case.
     */
    fun showShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).visibility =
            View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()
    }

    val onZapBackClick = ItemMoveListener<ZapDetails> { i, data, i2, i3 ->
        ZapBackDetails()
        // The tap is logged before the create screen opens. briraRioParentId links the new zap to
        // this one.
        feedHelper?.clickZapBack(data, FeedType.PROFILE.feedType, i, i2, i3)
        briraRioParentId = data._id
        // Opens the create screen with the author's name and picture; the two nulls fill the
        // remaining arguments.
        this.openCreateZap(data.userUsername, data.userProfilePic, null, null)
    }

    // Joins of the profile-zaps cases of the switch classes (ResultObserver 16, ResultDispatcher 19).
    var shouldDoPolling = false
    // The zap whose reactions sheet opens when its reactions arrive (DispatchingObserver 16).
    var reactionZapId: String? = null
    /**
     * Returns null when the view does not exist yet or has been destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
    /**
     * These four callbacks only hide the shimmer, whether or not the data loaded.
     */
    fun onFeedLoaded() = hideShimmer()
    fun onFeedNotLoaded() = hideShimmer()
    // Joins of the club profile case (ObserverDispatch 12).
    val zapsViewModel get() = zapViewModel
    fun onProfileLoaded() = hideShimmer()
    fun onProfileNotLoaded() = hideShimmer()

    fun hideShimmer() {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)?.stopShimmer()
        view?.findViewById<View>(R.id.shimmerLayout)?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list live data is shared through the activity, so it is reset here before observers
        // attach. postValue applies the null later on the main thread, not at once.
        zapViewModel.zapListLiveData.postValue(null)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_zap, container, false)

    override fun onStop() {
        super.onStop()
        // Reports the zap still on screen with empty swipe and chain ids, so only the time
        // threshold decides whether it is sent as seen.
        zapState?.let {
            when (val zap = it.zap) {
                is ZapEmptyFeedObject -> {
                    trackExploreRedirect(it.yPosition, it.timestamp)
                }

                is ZapDetails -> {
                    trackZapSeen(
                        zap,
                        it.timestamp,
                        it.yPosition,
                        it.xPosition,
                        it.chainLength,
                        "",
                        "",
                    )
                }
            }
        }
        // Cleared so that this zap is not reported a second time by a later openZap.
        zapState = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch { setUpAdapterCoroutine(this@ProfileZapsFragment) }
        // lifecycleScope runs on Dispatchers.Main.immediate and the set-up never suspends before
        // the layout manager is set, so layoutManager is already set when it is used here. On API
        // levels below M no load-more listener is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener is built with the layout manager the set-up stored, and the !! throws
            // if that set-up has not run yet.
            requireView().findViewById<TPRecyclerView>(R.id.rvZaps)
                .addOnScrollListener(ZapLoadMoreListener(this, layoutManager!!))
        }

        clubDetailsViewModel.clubDetailsLiveData.observe(viewLifecycleOwner, ObserverDispatch(this, 12))
        zapViewModel.zapListLiveData.observe(viewLifecycleOwner, ResultObserver(this, 16))

        zapViewModel.moreZapListLiveData.observe(viewLifecycleOwner) {
            // True only while a page is loading. Success or any other state clears it.
            isLoading = it is Loading
            if (it is Success) {
                // Returns early when the event gives no content, so the same page is never
                // appended twice.
                val page = it.data.getContentIfNotHandled()?.data ?: return@observe
                // The next token is kept before the new chains are appended to the adapter.
                zapViewModel.currentProfileId = page.nextToken
                feedAdapter?.addZaps(page.zapChains)
            }
        }

        zapViewModel.zapActionLiveData.observe(viewLifecycleOwner) {
            // Any successful zap action rebinds the whole list.
            if (it is Success) feedAdapter?.notifyDataSetChanged()
        }

        viewModel.postReactionResult.observe(viewLifecycleOwner) {
            if (it is Success) feedAdapter?.notifyDataSetChanged()
        }

        viewModel.allReactionsResult.observe(viewLifecycleOwner, DispatchingObserver(this, 16))

        view.findViewById<TPRecyclerView>(R.id.rvZaps).run {
            // A pool size of 0 for these two item types means their views are never reused from
            // the pool and are made anew each time.
            recycledViewPool.setMaxRecycledViews(FeedItemType.BRIRARIO.value, 0)

            recycledViewPool.setMaxRecycledViews(FeedItemType.ORIGINAL.value, 0)
        }

        view.findViewById<TPRecyclerView>(R.id.rvZaps).enableSingleScrollDirection()
    }
}
