/*
 * Shows the zap backs of the single zap whose id arrives in the navigation arguments, and turns
 * taps on their items into navigation, reactions, deletion, sharing or external links.
 * onViewCreated sets up analytics, starts the adapter setup, ties the view models' results to
 * observers on the view lifecycle, and only then asks for the zap backs of args.zapId. The
 * listener fields are the item callbacks, and several of them write briraRioParentId before
 * calling into the view model or the create flow. Seen analytics rely on lifecycle order: onResume
 * stamps lastSeenId, onPause reports it, and onStop reports the item held in zapStateData and then
 * clears it.
 */
package com.dravaro.ui.zap.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.chatroom.ObserverDispatch
import observers.DispatchingObserver
import app.feed.FeedItemType
import app.feed.ItemActionListener
import app.feed.ItemEventListener
import app.feed.ItemMoveListener
import app.feed.ZapListAdapter
import app.feed.ZapActionListener
import app.zap3.FeedType
import app.observers.ResultObserver
import app.creator.overlay.ResultDispatcher
import app.zap4.ZapReactionItem
import app.registry.ServiceRegistry
import app.share.ShareLinkSheet
import app.zap.home.ActionHomeAllBriraRioListFragmentSelf3
import app.zap.home.ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment
import app.zap.home.HomeAllBriraRioInitAdapter
import app.zap.home.HomeAllBriraRioListFragmentArgs
import app.zap.home.NavigateUpClickListener
import app.zap.home.ZapScrollListener
import app.analytics2.ZapAnalytics
import app.analytics2.BaseFeedFragment
import app.sticker.ZapSource

import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.zap.adapter.PreCachingLayoutManager
import com.dravaro.util.RoomRemoteConfigHelper

import gg.veldafen.android.R

import kotlinx.coroutines.launch

import mqtt.RoomMessenger

import zapback.deleteZapCoroutine
import zapback.ZapBackViewModel

class HomeAllBriraRioListFragment : BaseFeedFragment() {

    /**
     * Scoped to this fragment instance, so it outlives view recreation but not the fragment.
     */
    val zapBackViewModel by viewModels<ZapBackViewModel>()
    /**
     * Alias over the inherited briraRioParentId, which the zap click and reaction-count listeners
     * overwrite with the tapped zap's id.
     */
    var selectedZapId: String? get() = briraRioParentId; set(value) { briraRioParentId = value }
    val zapViewModel get() = viewModel

    /*
    * State of the currently visible zap, used for the seen analytics
    * */
    var zapStateData: ZapStateData? = null

    /**
     * Stays null until onViewCreated, so listeners that call it through ?. record nothing before
     * then.
     */
    private var analytics: ZapAnalytics? = null

    val args by navArgs<HomeAllBriraRioListFragmentArgs>()
    // Names of ObserverDispatch 14 (reload of the zap backs after a change).
    val arg get() = args
    var clearList = false

    /**
     * Must be non-null when onViewCreated attaches the scroll listener on API 23 and above, or the
     * !! there throws.
     */
    var layoutManager: PreCachingLayoutManager? = null
    var reactionsAdapter: ZapListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_home_all_zap_back_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics = ZapAnalytics(requireContext())
        // lifecycleScope launches on the main thread immediately, so setup runs up to its first
        // suspension before the observers below are registered.
        lifecycleScope.launch { HomeAllBriraRioInitAdapter(this@HomeAllBriraRioListFragment).initAdapter() }
        // Every observer here is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and re-added on the next onViewCreated.
        zapBackViewModel.zapsState.observe(viewLifecycleOwner, DispatchingObserver(this, 18))
        zapBackViewModel.deleteState.observe(viewLifecycleOwner, ObserverDispatch(this, 14))
        viewModel.postReactionResult.observe(viewLifecycleOwner, ResultObserver(this, 18))
        viewModel.allReactionsResult.observe(viewLifecycleOwner, ResultDispatcher(this, 22))
        requireView().findViewById<ImageView>(R.id.exit).setOnClickListener(NavigateUpClickListener(this))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.findViewById<TPRecyclerView>(R.id.rvZaps)
                .addOnScrollListener(ZapScrollListener(this, layoutManager!!))
        }
        // The load is requested only after all observers are attached.
        zapBackViewModel.loadAllZapBacksForZap(args.zapId)
    }

    /**
     * Does nothing when the adapter has not been created yet.
     */
    override fun reloadFeedOnReaction(reactions: List<ZapReactionItem>) {
        reactionsAdapter?.updateReactionList(reactions)
        Log.d("HomeAllZapListFragment", "reloadFeedOnReaction: ")
    }

    /*
    * Publish Analytics for Sending ZAP Seen Analytics
    * */
    fun publishZapSeen(
        zap: ZapDetails,
        startTime: Long,
        position: Int,
        posInBranch: Int,
        branchLength: Int,
        threadType: String,
        telescopeId: String
    ) {
        // Despite the name, this is the elapsed milliseconds since startTime; startTime 10000 and
        // now 12000 give 2000.
        val hasSeenForOneAndHalfSec = System.currentTimeMillis() - startTime
        Log.d("HomeAllZapListFragment", "publishZapSeen: ${zap.userUsername} ")

        val feedType = getZapDetailsFeedType()
        // The view event is sent on every call, whatever the elapsed time.
        ZapAnalytics(context).viewZap(zap, startTime, feedType, position, posInBranch, branchLength, false)

        // Send the seen marker once the zap was viewed long enough
        if (hasSeenForOneAndHalfSec > (RoomRemoteConfigHelper.getLongValue("zap_seen_marker_time_threshold") ?: 1500L)) {
            // Runs only when the elapsed time is strictly above the remote threshold, or 1500 ms
            // if that is null: 2000 qualifies, exactly 1500 does not. The !! on _id and timestamp
            // throw if either is null.
            ServiceRegistry.getService(RoomMessenger::class.java)?.sendZapSeen(zap._id!!, zap.timestamp!!, feedType, "", telescopeId)
        }
    }

    /*
   * Publish Analytics for the Explore Redirect (Empty Feed)
   * */
    fun publishExploreRedirect(position: Int, startTime: Long) {
        // Records the empty-feed explore widget as seen at this position, with the fixed label
        // "explore_widget".
        ZapAnalytics(context).viewWidget(
            FeedItemType.EXPLORE_REDIRECT.type, position, getZapDetailsFeedType(), startTime, "explore_widget"
        )
    }

    override fun onPause() {
        super.onPause()
        // lastSeenId is the time stamped by onResume, so a pause reports the page open time for
        // args.zapId.
        lastSeenId?.let {
            ZapAnalytics(requireContext()).trackZapEvent(
                "view_zap_details_page", args.zapId, lastSeenId
            )
        }
    }

    /*
    * Track Screen Open for Feed
    * */
    override fun onResume() {
        super.onResume()
        // Stamps the open time later read by onPause.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(getZapDetailsFeedType())
    }

    /*
    * Analytics Updates and Clean up Resources
    * */
    override fun onStop() {
        super.onStop()

        // Update Analytics
        zapStateData?.let { data ->
            val zap = data.zap
            // Only two item kinds report on stop: the empty-feed object as an explore redirect,
            // details as a seen zap with yPosition as feed position and xPosition as position in
            // branch; any other type reports nothing.
            if (zap is ZapEmptyFeedObject) publishExploreRedirect(
                data.yPosition,
                data.timestamp
            )
            else if (zap is ZapDetails) publishZapSeen(
                zap,
                data.timestamp,
                data.yPosition,
                data.xPosition,
                data.chainLength,
                "",
                ""
            )
        }

        // Clear State Data
        zapStateData = null
    }

    /**
     * Both feed-type functions return the same ZAP_DETAILS value, and openClubDetails passes the
     * fragment explicitly because it lives in the companion.
     */
    companion object {
        // Fragment Configuration
        fun getFeedType(): String = getZapDetailsFeedType()

        fun getZapDetailsFeedType(): String {
            return FeedType.ZAP_DETAILS.feedType
        }

        /**
         * Opens the club details screen with this page as referrer and an empty referrer zap id;
         * profile and tagging sticker taps both go through here.
         */
        fun openClubDetails(fragment: HomeAllBriraRioListFragment, clubId: String) {
            fragment.findNavController()
                .navigate(
                    R.id.clubDetailsFragment, bundleOf(
                        "clubId" to clubId,
                        "referrerPageType" to FeedType.ZAP_DETAILS.feedType,
                        "referrerZapId" to ""
                    )
                )
        }
    }

    /**
     * A null zap is ignored; otherwise the click is logged and the zap's id is stored as the
     * parent before the create flow opens with its author's name and picture.
     */
    val zapClickListener = ItemMoveListener<ZapDetails?> { position, zap, posInBranch, branchLength ->
        if (zap == null) return@ItemMoveListener
        // Publish Analytics
        analytics?.clickZapBack(
            zap, getZapDetailsFeedType(), position, posInBranch, branchLength
        )
        briraRioParentId = zap._id
        openCreateZap(zap.userUsername, zap.userProfilePic)
    }

    /**
     * Navigates only to a different zap, so tapping the zap already shown pushes no duplicate
     * screen.
     */
    val zapNavigationListener = ItemActionListener<ZapDetails?> { _, zap ->
        if (zap != null && args.zapId != zap._id) findNavController().navigate(ActionHomeAllBriraRioListFragmentSelf3(zap._id))
    }

    /**
     * Opens the in-depth view using both the zap id and its profile id.
     */
    val viewZapDepthClickListener = ItemActionListener<ZapDetails?> { _, zap ->
        if (zap != null) findNavController().navigate(
            ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment(
                zap._id,
                zap.profileId
            )
        )
    }

    /**
     * Ignores a null item before anything else.
     */
    val zapReactionClickListener = ItemEventListener<ZapDetails?> { yPos, item, event, xPos, branchLength ->
        if (item == null) return@ItemEventListener
        // Acts as a toggle: with user reaction "a", tapping "a" or sending a null event deletes
        // it, while tapping "b" logs and posts "b" instead.
        if (event == null || item.reactions?.userReaction?.reactionId == event.itemId) {
            viewModel.deleteZapReaction(item._id)
            return@ItemEventListener
        }
        analytics?.addReaction(yPos, xPos, branchLength, item, getZapDetailsFeedType(), event.tag)
        viewModel.postZapReaction(item._id, event.itemId, event.thumbnailUrl)
    }

    /**
     * Logs the tap, stores the zap id as parent, then requests all reactions; the result arrives
     * through the allReactionsResult observer.
     */
    val zapReactionCountClickListener = ItemEventListener<ZapDetails?> { yPos, item, _, xPos, branchLength ->
        if (item == null) return@ItemEventListener
        // Publish Analytics
        analytics?.viewReactions(item, getZapDetailsFeedType(), yPos, xPos, branchLength)

        briraRioParentId = item._id
        viewModel.getAllReactionsOnZap(item._id)
    }

    /**
     * Reads the inherited ctaCallback on each access rather than holding a copy.
     */
    val zapActionListener: ZapActionListener get() = ctaCallback

    /**
     * The delete runs in the view model's own scope, and its outcome comes back through the
     * deleteState observer.
     */
    val zapActionListener3 = ItemActionListener<ZapDetails?> { _, zap ->
        val zapId = zap?._id ?: return@ItemActionListener
        // Deletes the zap in the view model's scope
        zapBackViewModel.scope.launch { zapBackViewModel.deleteZapCoroutine(zapId) }
    }

    val zapShareListener = ItemActionListener<ZapDetails?> { _, zap ->
        if (zap == null) return@ItemActionListener
        // The share type is derived from the zap's category, and the two gradient colours become
        // the sheet's top and bottom background.
        val shareLinkData = ShareLinkBottomSheetData(
            shareHeader = zap.shareHeader,
            shareSubHeader = zap.shareSubHeader,
            shareText = zap.shareText,
            shareUrl = zap.shareUrl,
            backgroundTopColor = zap.baseGradientColor,
            backgroundBottomColor = zap.dominantDarkColor,
            shareType = BaseZapDetails.ZapShareType.getZapShareTypeValue(zap.category)
        )

        // Keeps at most the first two top reactions and skips null URLs, so [u1, null, u3] yields
        // only [u1].
        val list = ArrayList<String>()
        zap.reactions?.topReactions?.forEachIndexed { index, reaction ->
            if (index < 2) reaction.reactionUrl?.let { list.add(it) }
        }

        val metaData = SharedZapMetaData(
            userName = zap.userUsername,
            userImage = zap.userProfilePic,
            userUniversity = zap.subText,
            briraRioCount = zap.briraRioCount,
            topTwoReactionsUrl = list
        )
        // Shown in childFragmentManager under this fragment's tag.
        ShareLinkSheet.newInstance(
            sharedZapImageUrl = zap.fileUrl,
            shareLinkBottomSheetData = shareLinkData,
            sharedZapMetaData = metaData,
            feedType = FeedType.ZAP_DETAILS,
            zapId = zap._id
        ).show(childFragmentManager, tag)
    }

    /**
     * Anonymous zaps never open a profile; a null anonymous flag counts as not anonymous.
     */
    val profileClickListener = ItemActionListener<ZapDetails?> { _, zap -> if (zap != null && zap.anonymous != true) openClubDetails(this, zap.profileId) }

    /**
     * Stickers whose source is a contact do not navigate; every other source opens the tagged
     * profile.
     */
    val taggingStickerListener = ItemActionListener<TaggingStickerSprites?> { _, options -> if (options != null && options.options.metadata.source != ZapSource.CONTACT.value) openClubDetails(this, options.options.metadata.profileId) }

    /**
     * A null anywhere along options, metadata or link ends the handler without action.
     */
    val linkStickerListener = ItemActionListener<LinkStickerSprites?> { _, options: LinkStickerSprites? ->
        var link = options?.options?.metadata?.link ?: return@ItemActionListener
        if (link.startsWith("https://").not() && link.startsWith("http://").not()) link = "http://$link"

        // Hands the link to whichever app handles ACTION_VIEW for it.
        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(link) }.let { startActivity(it) }
    }
}
