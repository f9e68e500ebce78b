package feed

import android.view.View
import androidx.databinding.ViewDataBinding
import app.chat2.ReactionListener
import app.feed.ItemActionListener
import app.feed.ZapActionListener
import app.feed.ZapItemClickListener
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.network.data.zap.ZapDetails
import listeners.ItemLongClickCallback

/**
 * A feed row that shows zaps (the original zap or a zap-back carousel): reactions, stickers, the
 * recommend-less undo view and the options menu.
 */
abstract class ZapBaseViewHolder(viewDataBinding: ViewDataBinding) : BaseFeedHolder(viewDataBinding) {
    abstract fun setRecommendLessListener(listener: ZapActionListener)

    abstract fun showUndoRecommendView(zapDetails: FeedChainItem)

    abstract fun hideReactionCounters()

    abstract fun playReactionAnimation(view: View, reactionId: String)

    /**
     * zapReactionClickListener gets picks from the full reaction grid that the more button opens,
     * zapReactionCountClickListener taps on the count, zapReactionLongClickListener long presses on
     * a reaction, and zapUserReactionClickListener taps on a reaction of the row.
     */
    abstract fun setReactions(
        expanded: Boolean,
        reactionList: ZapReactions,
        zapReactionClickListener: ReactionListener,
        zapReactionCountClickListener: View.OnClickListener,
        zapReactionLongClickListener: ItemLongClickCallback<String>,
        zapUserReactionClickListener: ZapItemClickListener
    )

    abstract fun setLinkClickListener(onLinkClickListener: ItemActionListener<LinkStickerSprites>)

    abstract fun setTagClickListener(onTagClickListener: ItemActionListener<TaggingStickerSprites>)

    abstract fun setZapDetails(zapDetails: List<ZapDetails>)
}
