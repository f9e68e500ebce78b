/*
 * Holder for a parent zap row. Binding hands the feed item to the layout, and release hides the
 * original-view section of the TurnipGrandParentZapView. Views are cached under analytics event
 * names, and the profile key maps to a list holding both the user image and the name view. All of
 * the reaction, link, tag, detail, undo and recommend-less hooks inherited from ZapBaseViewHolder
 * are empty, so calling them leaves the row unchanged.
 */
package feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import app.chat2.ReactionListener
import app.feed.ItemActionListener
import app.feed.ZapActionListener
import app.feed.ZapAnalyticsEvent
import app.feed.ZapItemClickListener
import listeners.ItemLongClickCallback
import app.zap4.ZapReactionItem
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.ui.zap.widgets.TurnipGrandParentZapView
import gg.veldafen.android.R

class ParentZapHolder(private val binding: ViewDataBinding,
                      reactionList: List<ZapReactionItem>,
                      feedType: String)
    : ZapBaseViewHolder(binding) {
    /**
     * The root is cast once, at construction; a root of any other type throws.
     */
    private val zapView = binding.root as TurnipGrandParentZapView
    init {

        // cache views
        (binding.root).findViewById<ConstraintLayout>(R.id.parentZapContainer)
                .also { viewCache[ZapAnalyticsEvent.ViewBriraRio.name] = it }

        (binding.root).findViewById<ImageView>(R.id.userImage).let {
            // Both views are stored under one key, so the profile event covers the picture and the
            // name together.
            val name = binding.root.findViewById<TextView>(R.id.name)
            viewCache[ZapAnalyticsEvent.ViewProfile.name] = listOf(it, name)
        }

    }

    override fun bind(data: FeedChainItem, position: Int) {
        binding.setVariable(2, data)
    }

    /**
     * Release only hides viewOriginal. Bind does not set that view's visibility itself.
     */
    override fun release() {
        //Hide the z view of the parent zap
        zapView.getBinding().viewOriginal.visibility = View.GONE
    }

    /**
     * Empty, so no reaction animation plays on a parent row.
     */
    override fun playReactionAnimation(view: View, reactionId: String) {
    }

    override fun showUndoRecommendView(zapDetails: FeedChainItem) {
    }

    override fun hideReactionCounters() {
    }

    override fun setReactions(
            expanded: Boolean,
            reactionList: ZapReactions,
            zapReactionClickListener: ReactionListener,
            zapReactionCountClickListener: View.OnClickListener,
            zapReactionLongClickListener: ItemLongClickCallback<String>,
            zapUserReactionClickListener: ZapItemClickListener
    ) {
    }

    override fun setLinkClickListener(onLinkClickListener: ItemActionListener<LinkStickerSprites>) {
    }

    override fun setTagClickListener(onTagClickListener: ItemActionListener<TaggingStickerSprites>) {
    }

    override fun setZapDetails(zapDetails: List<ZapDetails>) {
    }

    override fun setRecommendLessListener(listener: ZapActionListener) {

    }

}
