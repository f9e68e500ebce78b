/*
 * Shows one zap together with the zap-backs that answer it, as a single list fed by a
 * ZapBackViewModel shared with the parent fragment. onViewCreated starts the adapter setup,
 * registers observers and then requests the list for the zap id argument. Each Success replaces
 * the adapter contents, any deleteState change triggers a full reload, and reaction results only
 * redraw. The listener objects respond to item actions by navigating to club pages, to this same
 * screen for another zap, to links or to a share sheet, or by sending reaction and delete requests
 * whose results return through those observers. onResume and onPause bracket each visit for
 * analytics.
 */
package com.dravaro.ui.zap.briraRio

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.feed.ItemActionListener
import app.feed.ItemEventListener
import app.feed.ItemMoveListener
import app.feed.ZapListAdapter
import app.zap3.FeedType
import app.zap4.ZapReactionItem
import app.share.ShareLinkSheet
import app.sticker.ZapSource
import app.analytics2.ZapAnalytics
import app.analytics2.BaseFeedFragment

import gg.veldafen.android.R

import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData

import kotlinx.coroutines.launch

import zapback.deleteZapCoroutine
import zapback.initZapListAdapter
import app.feed.ZapActionListener
import gg.veldafen.streamer.network.remote.Success
import zapback.ZapBackViewModel

class AllBriraRioListFragment : BaseFeedFragment() {
    lateinit var listener: ZapListAdapter

    // Shared with the parent fragment
    val zapBackViewModel: ZapBackViewModel by viewModels(ownerProducer = { requireParentFragment() })
    var selectedZapId: String? = null
    /**
     * Alias of the base class's viewModel, which also receives the reaction posts, deletes and
     * fetches made below.
     */
    val zapViewModel get() = viewModel

    /** The zap whose zap-backs this page lists (argument "zapId"). */
    val zapIdArg: String get() = requireArguments().getString("zapId") ?: ""

    /**
     * Exposes the base class's ctaCallback under the ZapActionListener type.
     */
    val actionClickListener: ZapActionListener get() = ctaCallback

    /**
     * Assigned in onViewCreated; until then it is null, and the safe calls in the listeners skip
     * tracking.
     */
    private var feedTracker: ZapAnalytics? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_all_zap_back_list, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Reports the visit only when lastSeenId is set, passing that start time along with the
        // zap id.
        lastSeenId?.let {
            ZapAnalytics(requireContext()).trackZapEvent(
                "view_zap_details_page",
                zapIdArg, lastSeenId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Start time of the visit, read back by onPause.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(FeedType.ZAP_DETAILS.feedType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.feedTracker = ZapAnalytics(requireContext())

        // Adapter setup runs as a coroutine tied to this fragment's lifecycle.
        lifecycleScope.launch {
            initZapListAdapter()
        }

        // The zap's own chain first, then the chains answering it.
        zapBackViewModel.zapsState.observe(viewLifecycleOwner) {
            // Any state other than Success, or a null body, leaves the current list untouched.
            val body = (it as? Success)?.data?.data ?: return@observe
            listener.setFreshZapList(ArrayList(body.rootZapChain + body.subChains))
        }
        // Any change in deleteState reloads the whole list for the current zap rather than
        // removing a single row.
        zapBackViewModel.deleteState.observe(viewLifecycleOwner) { zapBackViewModel.loadAllZapBacksForZap(zapIdArg) }
        // Reaction changes only redraw the existing rows; the list is not refetched.
        viewModel.postReactionResult.observe(viewLifecycleOwner) { if (it is Success) listener.notifyDataSetChanged() }
        viewModel.allReactionsResult.observe(viewLifecycleOwner) { if (it is Success) listener.notifyDataSetChanged() }
        view.findViewById<View>(R.id.exit).setOnClickListener { findNavController().navigateUp() }

        val zapId = zapIdArg
        // Requested on every view creation, so returning to this screen fetches the list again.
        zapBackViewModel.loadAllZapBacksForZap(zapId)
    }

    val clubClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, data: ZapDetails) {
            // A null anonymous flag counts as not anonymous, so only an explicit true blocks the
            // navigation.
            if (data.anonymous != true) {
                findNavController().navigate(
                    R.id.clubDetailsFragment,
                    bundleOf("clubId" to data.profileId)
                )
            }
        }
    }

    val profileClickListener = object : ItemActionListener<TaggingStickerSprites> {
        override fun onItemAction(position: Int, data: TaggingStickerSprites) {
            // Tags whose source is CONTACT are ignored; others open the club page with referrer
            // info through openClubDetails.
            if (data.options.metadata.source != ZapSource.CONTACT.value) {
                openClubDetails(data.options.metadata.profileId)
            }
        }
    }

    val linkClickListener = object : ItemActionListener<LinkStickerSprites> {
        override fun onItemAction(position: Int, data: LinkStickerSprites) {
            val url = data.options.metadata.link
            val http = "http://"
            val https = "https://"
            val link = if (url.startsWith(http) || url.startsWith(https)) {
                url
            } else {
                http + url
            }
            val openUrlIntent = Intent(Intent.ACTION_VIEW)
            openUrlIntent.data = Uri.parse(link)
            startActivity(openUrlIntent)
        }
    }

    val zapClickListener = object : ItemMoveListener<ZapDetails> {
        override fun onItemMoved(position: Int, data: ZapDetails, horizontal: Int, vertical: Int) {
            feedTracker?.clickZapBack(data, FeedType.ZAP_DETAILS.feedType, position, horizontal, vertical)
            // Records the tapped zap's id in the base class's briraRioParentId before the creator
            // opens.
            briraRioParentId = data._id
            openCreateZap(data.userUsername, data.userProfilePic)
        }
    }

    val zapDetailsClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, data: ZapDetails) {
            // Tapping the zap already shown does nothing; any other zap opens this same screen for
            // that id as a new back-stack entry.
            if (zapIdArg != data._id) {
                findNavController().navigate(R.id.allBriraRioListFragment, bundleOf("zapId" to data._id))
            }
        }
    }

    val reactionClickListener = object : ItemEventListener<ZapDetails> {
        override fun onItemEvent(
            position: Int, data: ZapDetails, action: ZapReactionItem?, horizontal: Int, vertical: Int
        ) {
            // If the user's stored reaction is r1, choosing r1 again falls through to delete while
            // choosing r2 posts r2; with no stored reaction the id is null, so any non-null choice
            // posts.
            if (action != null) {
                val reactionId = data.reactions?.userReaction?.reactionId
                if (reactionId != action.itemId) {
                    feedTracker?.addReaction(position, horizontal, vertical, data, FeedType.ZAP_DETAILS.feedType, action.tag)
                    viewModel.postZapReaction(data._id, action.itemId, action.thumbnailUrl)
                    return
                }
            }
            // No reaction chosen, or the same one again: remove the user's reaction
            viewModel.deleteZapReaction(data._id)
        }
    }

    val reactionSelectListener = object : ItemEventListener<ZapDetails> {
        override fun onItemEvent(position: Int, data: ZapDetails, action: ZapReactionItem?, horizontal: Int, vertical: Int) {
            // Records the zap's id, then fetches all its reactions; the allReactionsResult
            // observer redraws the list on Success.
            briraRioParentId = data._id
            viewModel.getAllReactionsOnZap(data._id)
            this@AllBriraRioListFragment.feedTracker?.viewReactions(
                data,
                FeedType.ZAP_DETAILS.feedType, position, horizontal, vertical
            )
        }
    }

    val deleteClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, data: ZapDetails) {
            // Launched on zapBackViewModel.scope rather than this fragment's lifecycleScope; the
            // list refresh arrives through the deleteState observer.
            zapBackViewModel.scope.launch { zapBackViewModel.deleteZapCoroutine(data._id) }
        }
    }

    val shareClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, data: ZapDetails) {
            val shareLink = ShareLinkBottomSheetData(
                data.shareHeader,
                data.shareSubHeader,
                data.shareText,
                data.shareUrl,
                data.baseGradientColor,
                data.dominantDarkColor,
                BaseZapDetails.ZapShareType.getZapShareTypeValue(data.category)
            )
            // Only the first two top reactions are shared
            val topReactions = ArrayList<String>()
            // The index counts every top reaction, so an entry with a null reactionUrl still uses
            // up a slot: with [null, a, b] only a is shared.
            data.reactions?.topReactions?.forEachIndexed { index, topReactions1 ->
                if (index < 2) {
                    topReactions1.reactionUrl?.let { topReactions.add(it) }
                }
            }
            val sharedZapMetaData = SharedZapMetaData(
                data.userUsername,
                data.userProfilePic,
                data.subText,
                data.briraRioCount,
                topReactions
            )
            ShareLinkSheet.newInstance(
                data.fileUrl,
                shareLink,
                sharedZapMetaData,
                FeedType.ZAP_DETAILS,
                data._id
            ).also {
                // Shown through childFragmentManager under this fragment's own tag.
                it.show(childFragmentManager, tag)
            }
        }
    }

    /**
     * Unlike clubClickListener, this passes the referrer page type and the current zap id along
     * with clubId.
     */
    fun openClubDetails(clubId: String) {
        findNavController().navigate(
            R.id.clubDetailsFragment,
            bundleOf(
                "clubId" to clubId,
                "referrerPageType" to FeedType.ZAP_DETAILS.feedType,
                "referrerZapId" to zapIdArg
            )
        )
    }

    companion object
}
