/*
 * Binds a chain item whose zaps show as pages of a ViewPager carousel inside a
 * TurnipBrirarioZapView. The carousel's state lives in public fields that ZapBackPageListener
 * reads and updates. bind copies the zaps, the chain id and the feed position, and sets
 * currentIndex to the view's key zap index. setReactions attaches the page listener, and
 * setZapDetails and the recommend-less tap then follow whichever page currentIndex points at. bind
 * therefore has to run before any page change reaches the listener.
 */
package feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView
import com.dravaro.util.ZapReactionUtil
import app.chat2.ReactionListener
import app.inappnotifications.ClickRouter
import app.feed.ItemActionListener
import app.feed.ZapActionListener
import app.feed.ZapAnalyticsEvent
import app.feed.ZapEventListener
import app.feed.ZapItemClickListener
import app.zap4.ZapReactionItem
import gg.veldafen.android.R
import listeners.ItemLongClickCallback
import zap.views.ZapAnimatorListener

class ZapBackViewHolder(
    viewDataBinding: ViewDataBinding,
    val reactionList: List<ZapReactionItem>,
    val feedType: String
) : ZapBaseViewHolder(viewDataBinding) {
    /**
     * Index into zaps of the page whose reactions are shown. It is 0 until bind sets it to
     * keyZapIndex, and becomes the selected page after each swipe.
     */
    var currentIndex = DEFAULT_INDEX
    var zaps: List<ZapDetails>? = null
    var chainId: String? = null
    /**
     * Receives swipe events. When it is null, page changes still update the views but report
     * nothing.
     */
    var zapActionListener: ZapEventListener<in ZapDetails>? = null
    /**
     * Adapter position from bind, passed as the first argument of each swipe event.
     */
    var feedPosition = 0

    private val binding: ViewDataBinding = viewDataBinding
    val zapBackView: TurnipBrirarioZapView =
        viewDataBinding.root as TurnipBrirarioZapView

    /**
     * Null when the cast in init finds no such view, in which case every reaction update is
     * skipped.
     */
    val reactionListView: ZapEmojiReactionListView?

    override fun setRecommendLessListener(listener: ZapActionListener) {
        // chainId and currentIndex are read at tap time, so the report names the page shown then,
        // not the one shown at bind.
        zapBackView.binding.zapLevelCta.setOnClickListener {
            listener.onZapAction(
                feedType,
                ZapAnalyticsEvent.RECOMMEND_LESS,
                chainId,
                currentIndex,
                zapBackView
            )
        }
    }

    override fun showUndoRecommendView(zapDetails: FeedChainItem) {
        zapBackView.updateUndoVisibility(zapDetails)
        zapBackView.findViewById<View>(R.id.recommendLessZapContainer)?.setOnClickListener {
            // Swallows taps on the undo container.
        }
    }

    override fun bind(data: FeedChainItem, position: Int) {
        // 2 is the data-binding variable id of the chain item.
        binding.setVariable(2, data)
        (zapBackView.findViewCached(R.id.tvZapRecommendLessSubTitle) as TextView).text =
            data.chainHeader?.undoText

        // The item must carry a zaps list, because the !! below throws otherwise. currentIndex is
        // taken from the view only after the CTA is bound.
        zaps = data.zaps
        chainId = data.chainId
        feedPosition = position
        zapBackView.bindCtaButton(zapBackView.context,
            data.zaps!!)
        currentIndex = zapBackView.keyZapIndex
    }

    override fun release() {
        // Only the option container of the page now shown is hidden. With no adapter or no current
        // page view, nothing changes.
        zapBackView.pagerAdapter?.currentItemView?.findViewById<View>(R.id.zapOptionContainer)?.visibility = View.GONE
    }

    override fun hideReactionCounters() {
        zapBackView.binding.apply {
            rvAllEmojiReactionList.visibility = View.GONE
            allReactionListContainer.visibility = View.GONE
        }
        zapBackView.pagerAdapter?.currentItemView?.findViewById<View>(R.id.zapOptionContainer)?.visibility = View.GONE
    }

    override fun playReactionAnimation(view: View, reactionId: String) {
        // Takes the first reaction whose id matches and plays nothing when none does. Here the
        // view is made visible before the animation is set.
        val reactionInfo = ZapReactionUtil.loadZapReactions(zapBackView.context, reactionList)
            .firstOrNull { it.reactionId == reactionId }
        reactionInfo?.also { info ->
            zapBackView.binding.reactionLottieAnimationView.apply {
                visibility = View.VISIBLE
                setAnimation(info.reactionAnimationResource, info.reactionId)
                playAnimation()
                addAnimatorListener(ZapAnimatorListener(this))
            }
        }
    }

    override fun setReactions(
        expanded: Boolean,
        reactionList: ZapReactions,
        zapReactionClickListener: ReactionListener,
        zapReactionCountClickListener: View.OnClickListener,
        zapReactionLongClickListener: ItemLongClickCallback<String>,
        zapUserReactionClickListener: ZapItemClickListener
    ) {
        // The reactionList parameter shadows the constructor list. Without a reaction view this
        // block is skipped, but the page listener below is still attached.
        reactionListView?.apply {
            adapter?.expanded = expanded
            adapter?.notifyDataSetChanged()
            setUseMoreButton(true)
            setShowTotalReactionCount(true)
            updateReactions(reactionList, ZapEmojiReactionListView.ReactionLayoutType.HORIZONTAL)
            setEmojiReactionClickListener(zapUserReactionClickListener)
            setMoreButtonClickListener(
                ClickRouter(5, zapReactionCountClickListener, this@ZapBackViewHolder, zapReactionClickListener)
            )
            setReactionCountButtonClickListener(zapReactionCountClickListener)
            setEmojiReactionLongClickListener(zapReactionLongClickListener)
            setReactionViewType(1)

        }
        val viewPager = (zapBackView.findViewCached(R.id.briraRioViewPager) as ViewPager)
        // Every call adds a ZapBackPageListener bound to this holder, and it reads zaps, chainId
        // and currentIndex on each page change.
        viewPager
            .addOnPageChangeListener(
                ZapBackPageListener(
                    this
                )
            )
    }

    override fun setLinkClickListener(onLinkClickListener: ItemActionListener<LinkStickerSprites>) {
        zapBackView.setOnLinkClickListener(onLinkClickListener)
    }

    override fun setTagClickListener(onTagClickListener: ItemActionListener<TaggingStickerSprites>) {
        zapBackView.setOnTagClickListener(onTagClickListener)
    }

    override fun setZapDetails(zapDetails: List<ZapDetails>) {
        // zaps is replaced before reactions are read, so the page listener sees the new list. With
        // currentIndex 2 the third entry's reactions show, and a list of two or fewer makes the
        // lookup throw.
        zaps = zapDetails
        reactionListView?.apply {
            updateReactions(
                reactions = zapDetails[currentIndex].reactions,
                layoutType = ZapEmojiReactionListView.ReactionLayoutType.HORIZONTAL
            )
        }

    }

    val currentZap: ZapDetails?
        get() {
            // chainId is written onto the object the view returns, tagging the focused zap with
            // this chain. A null result stays null.
            val zapDetails = zapBackView.getCurrentlyFocusedZapOnCorousal()
            zapDetails?.chainId = chainId
            return zapDetails
        }

    /**
     * Read live from the pager's current item rather than from currentIndex.
     */
    val currentPageIndex: Int
        get() = (zapBackView.findViewCached(R.id.briraRioViewPager) as ViewPager).currentItem

    /**
     * 1 when no adapter is set, the same fallback the swipe event uses.
     */
    val pagerCount: Int
        get() = zapBackView.pagerAdapter?.count ?: 1

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The casts on postBriraRio and the pager throw if those views are missing, and so do the undo
     * and hide lookups, as the cache takes no null.
     */
    init {
        viewCache.put(
            ZapAnalyticsEvent.PostBriraRio.name,
            zapBackView.findViewCached(R.id.postBriraRio) as ImageView
        )
        viewCache.put(
            ZapAnalyticsEvent.ViewBriraRio.name,
            zapBackView.findViewCached(R.id.briraRioViewPager) as ViewPager
        )
        val undoHideView =
            zapBackView.findViewCached(R.id.recommendLessZapContainer)!!.rootView.findViewById<TextView>(
                R.id.undoRecommendLessButton
            )
        viewCache.put(ZapAnalyticsEvent.UNDO_RECOMMEND_LESS.name, undoHideView)
        val hideView = zapBackView.findViewById<View>(R.id.hide_button)

        viewCache.put(ZapAnalyticsEvent.RECOMMEND_LESS.name, hideView)
        // The nullable cast gives null when the view is missing, which is why reactionListView is
        // nullable. A view of another type still throws.
        reactionListView =
            zapBackView.findViewCached(R.id.rvZapEmojiReactionList) as ZapEmojiReactionListView?
    }
}
