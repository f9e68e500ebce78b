/*
 * Binds one feed chain item into the TurnipParentZapView that is the binding's root, and connects
 * its hide, undo, link, tag and reaction controls to listeners passed in by the caller. The init
 * block fills the inherited viewCache with views keyed by ZapAnalyticsEvent names. It also looks
 * up the emoji reaction list that setReactions and setZapDetails later fill. bind stores the
 * adapter position that the recommend-less tap reports. Reactions given through setZapDetails are
 * always taken from the first entry of the list.
 */
package feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import com.dravaro.util.ZapReactionUtil
import app.chat2.ReactionListener
import app.polls.PollClickListener
import app.feed.ItemActionListener
import app.feed.ZapActionListener
import app.feed.ZapAnalyticsEvent
import app.feed.ZapItemClickListener
import app.zap4.ZapReactionItem
import gg.veldafen.android.R
import listeners.ItemLongClickCallback
import zap.views.ZapAnimatorListener

class FeedViewHolder(
    viewDataBinding: ViewDataBinding,
    val reactionList: List<ZapReactionItem>,
    val feedType: String
) : ZapBaseViewHolder(viewDataBinding) {
    /**
     * Adapter position from the latest bind. It stays 0 until bind runs and is read only when the
     * hide button is tapped.
     */
    private var position = DEFAULT_INDEX
    private val binding: ViewDataBinding = viewDataBinding
    val parentZapView: TurnipParentZapView =
        viewDataBinding.root as TurnipParentZapView

    /**
     * Assigned at the end of init, so it is ready before any setter below runs.
     */
    private val reactionListView: ZapEmojiReactionListView

    override fun setRecommendLessListener(listener: ZapActionListener) {
        // position is read when the tap happens, not when the listener is set, so a later bind
        // changes what is reported. The chain id slot is passed as null.
        parentZapView.findCachedView(R.id.hide_button).setOnClickListener {
            listener.onZapAction(
                feedType,
                ZapAnalyticsEvent.RECOMMEND_LESS,
                null,
                position,
                parentZapView
            )
        }
    }

    override fun showUndoRecommendView(zapDetails: FeedChainItem) {
        // Comparing with true makes a null flag act like false, which hides the container.
        if (zapDetails.showUndoRemovingRecommendedZapView == true)
            parentZapView.binding.recommendLessZapContainer.visibility = View.VISIBLE
        else
            parentZapView.binding.recommendLessZapContainer.visibility = View.GONE
        parentZapView.findViewById<View>(R.id.recommendLessZapContainer)?.setOnClickListener {
            // Swallows taps on the undo container.
        }
    }

    /**
     * Sets the data-binding variable and the undo subtitle. A missing chainHeader leaves the
     * subtitle text null, which a TextView shows as empty.
     */
    override fun bind(data: FeedChainItem, position: Int) {
        this.position = position
        // 2 is the data-binding variable id of the chain item.
        binding.setVariable(2, data)
        (parentZapView.findCachedView(R.id.tvZapRecommendLessSubTitle) as TextView).text = data.chainHeader?.undoText
    }

    override fun release() {
        // Only the option container is hidden here; the reaction views keep their state.
        parentZapView.binding.zapOptionContainer.visibility = View.GONE
    }

    override fun hideReactionCounters() {
        // Unlike release, this also hides the all-reactions list and its background.
        parentZapView.binding.apply {
            zapOptionContainer.visibility = View.GONE
            rvAllEmojiReactionList.visibility = View.GONE
            rvAllEmojiReactionListBackground.visibility = View.GONE
        }
    }

    override fun playReactionAnimation(view: View, reactionId: String) {
        // Matches the id against reactions loaded from the constructor's reactionList and takes
        // the first match. An unknown id plays nothing and leaves the animation view untouched.
        val reactionInfo = ZapReactionUtil.loadZapReactions(parentZapView.context, reactionList)
            .firstOrNull { it.reactionId == reactionId }
        reactionInfo?.also { info ->
            parentZapView.binding.reactionLottieAnimationView.apply {
                setAnimation(info.reactionAnimationResource, info.reactionId)
                visibility = View.VISIBLE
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
        // Here reactionList is the ZapReactions parameter, which shadows the constructor's list.
        // The adapter's expanded flag is set and refreshed before the reactions are loaded.
        reactionListView.apply {
            adapter?.expanded = expanded
            adapter?.notifyDataSetChanged()
            setUseMoreButton(true)
            setShowTotalReactionCount(true)
            updateReactions(reactionList, ZapEmojiReactionListView.ReactionLayoutType.HORIZONTAL)
            setEmojiReactionClickListener(zapUserReactionClickListener)
            // The same count listener goes both into this PollClickListener and onto the count
            // button below.
            setMoreButtonClickListener(
                PollClickListener(1, zapReactionCountClickListener, this@FeedViewHolder, zapReactionClickListener)
            )
            setReactionCountButtonClickListener(zapReactionCountClickListener)
            setEmojiReactionLongClickListener(zapReactionLongClickListener)
            setReactionViewType(1)
        }
    }

    override fun setLinkClickListener(onLinkClickListener: ItemActionListener<LinkStickerSprites>) {
        parentZapView.setOnLinkClickListener(onLinkClickListener)
    }

    override fun setTagClickListener(onTagClickListener: ItemActionListener<TaggingStickerSprites>) {
        parentZapView.setOnTagClickListener(onTagClickListener)
    }

    override fun setZapDetails(zapDetails: List<ZapDetails>) {
        reactionListView.apply {
            // Only the first entry is used: with three details, only zapDetails[0]'s reactions
            // show. An empty list makes the index lookup throw.
            updateReactions(
                reactions = zapDetails[0].reactions,
                layoutType = ZapEmojiReactionListView.ReactionLayoutType.HORIZONTAL
            )
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    init {
        // Each entry is keyed by an event's name, so lookups by that name find these views.
        // ViewBriraRio and ViewProfile map to lists of two views.
        viewCache.put(
            ZapAnalyticsEvent.PostBriraRio.name,
            parentZapView.findCachedView(R.id.zap_back) as ImageView
        )
        viewCache.put(
            ZapAnalyticsEvent.ViewBriraRio.name,
            listOf(
                parentZapView.findCachedView(R.id.zapContainer) as ConstraintLayout, parentZapView.findCachedView(
                    R.id.briraRioCount
                ) as TextView
            )
        )
        viewCache.put(
            ZapAnalyticsEvent.ViewProfile.name,
            listOf(
                parentZapView.findCachedView(R.id.userImage) as ImageView, parentZapView.findCachedView(
                    R.id.name
                ) as TextView
            )
        )
        // Share and delete are searched from the rootView of the whole hierarchy, not just inside
        // the option container, so any view with that id in the window can match.
        val shareView = parentZapView.findCachedView(R.id.zapOptionContainer).rootView.findViewById<TextView>(
                R.id.tv_share
            )

        viewCache.put(ZapAnalyticsEvent.ZapOptionsShare.name, shareView)
        val deleteView = parentZapView.findCachedView(R.id.zapOptionContainer).rootView.findViewById<TextView>(
                R.id.tv_delete
            )

        viewCache.put(ZapAnalyticsEvent.ZapOptionsDelete.name, deleteView)
        val undoHideView = parentZapView.findCachedView(R.id.recommendLessZapContainer).rootView.findViewById<TextView>(
                R.id.undoRecommendLessButton
            )
        viewCache.put(ZapAnalyticsEvent.UNDO_RECOMMEND_LESS.name, undoHideView)
        val hideView = parentZapView.findViewById<View>(R.id.hide_button)

        viewCache.put(ZapAnalyticsEvent.RECOMMEND_LESS.name, hideView)
        // This has to be assigned here because the property is a val with no initializer. The cast
        // throws if the view is not a ZapEmojiReactionListView.
        reactionListView =
            parentZapView.findCachedView(R.id.rvZapEmojiReactionList) as ZapEmojiReactionListView
    }
}
