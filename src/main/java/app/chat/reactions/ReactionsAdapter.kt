/*
 * Adapter for a row of zap reactions. It shows the reactions list with an optional header cell at
 * position 0 and, when hasMore is set and totalCount exceeds three, a trailing count cell in place
 * of the rest. Item count, view type and reaction lookup all shift positions by one when hasHeader
 * is set, so hasHeader, hasMore, totalCount and reactions must agree with each other. On bind,
 * ordinary rows get MultiClickListener and MultiLongClickListener instances of type 0, which read
 * clickCallback and longClickCallback back from this adapter.
 */
package app.chat.reactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.zap.TopZapReaction
import listeners.ActionListener
import listeners.ItemLongClickCallback
import gg.veldafen.android.R
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder
import app.zap.binding.TopZapReactionBinding
import app.zap.binding.ZapEmojiReactionBinding
import app.zap.binding.SingleTextBinding
import app.tagging.DispatchClickListener

class ReactionsAdapter : ReactionsBaseAdapter {

    var clickCallback: ActionListener<String>? = null
    var longClickCallback: ItemLongClickCallback<String>? = null

    var clickListener: View.OnClickListener? = null
    var longClickListener: View.OnClickListener? = null

    var clickable:Boolean
    val longClickable:Boolean

    var hasHeader = false
    var hasMore = false

    var defaultViewType = 0
    var totalCount = 0
    var expanded = false

    val reactions = ArrayList<TopZapReaction>()

    constructor(context:Context){
        clickable = true
        longClickable = true
    }

    /**
     * Retrieve reaction at a particular index, including the header and addmore reaction view.
     *
     * @param position adapter position
     * @return Reaction at adapter position
     */
    fun getReactionAt(position: Int): TopZapReaction? {
        // Converts an adapter position into a reactions index by removing the header offset.
        // Example with hasHeader set: position 0 returns null and position 3 returns reactions[2].
        if (hasHeader && position <= 0 || hasMore && position - 2 >= itemCount) return null
        val pos = if (hasHeader) position - 1 else position
        return reactions[pos]
    }

    override fun getItemCount(): Int {
        // With hasMore set and totalCount above 3, only three reactions plus one count cell are
        // shown, whatever reactions.size is; otherwise every reaction is shown. Example: with
        // hasHeader, hasMore and totalCount 10, the count is 3 + 1 + 1 = 5 items.
        var size: Int = if (hasMore && totalCount > 3) 3 + (if (hasMore) 1 else 0) else reactions.size
        size += if (hasHeader) 1 else 0
        return size
    }

    override fun getItemViewType(position: Int): Int {
        if (hasHeader && position == 0) {
            return if (!expanded) HEADER_COLLAPSED_VIEW_TYPE else HEADER_EXPANDED_VIEW_TYPE
        } else if (hasMore && totalCount > 3 && position == (if (hasHeader) 4 else 3)) {
            return MORE_VIEW_TYPE
        }
        return defaultViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionBaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: ReactionBaseViewHolder
        // Types 1 and 2 are alternative reaction layouts chosen through defaultViewType, and 3, 4
        // and 5 are the header and count cells. Any other value, including the default 0, uses
        // sb_view_emoji_reaction.
        when (viewType) {
            1 -> {
                holder = ReactionViewHolder(DataBindingUtil.inflate<ZapEmojiReactionBinding>(inflater, R.layout.zap_emoji_reaction_view, parent, false, null))
            }
            2 -> {
                holder = ReactionViewHolder(DataBindingUtil.inflate<TopZapReactionBinding>(inflater, R.layout.zap_all_emoji_reaction_view, parent, false, null))
            }
            HEADER_COLLAPSED_VIEW_TYPE -> {
                holder = MoreReactionsViewHolder(inflater.inflate(R.layout.zap_more_emoji_reaction_view, parent, false))
            }
            HEADER_EXPANDED_VIEW_TYPE -> {
                holder = DisabledMoreReactionsViewHolder(inflater.inflate(R.layout.zap_more_emoji_reaction_disabled_view, parent, false))
            }
            MORE_VIEW_TYPE -> {
                val binding = DataBindingUtil.inflate<SingleTextBinding>(inflater, R.layout.zap_emoji_reaction_count_view, parent, false, null)
                holder = EmojiCountViewHolder(binding)
            }
            else -> {
                holder = ReactionViewHolder(DataBindingUtil.inflate<ZapEmojiReactionBinding>(inflater, R.layout.sb_view_emoji_reaction, parent, false, null))
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ReactionBaseViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            // The collapsed header is the more button.
            HEADER_COLLAPSED_VIEW_TYPE -> holder.itemView.setOnClickListener { clickListener?.onClick(it) }
            HEADER_EXPANDED_VIEW_TYPE -> holder.itemView.setOnClickListener(ClickListener(0))
            MORE_VIEW_TYPE -> {
                holder.itemView.setOnClickListener(DispatchClickListener(1, holder,
                        this))
                val binding = holder as EmojiCountViewHolder
                // Shows how many reactions are hidden beyond the three displayed; for example,
                // totalCount 10 shows +7.
                binding.binding.textView.setText("+" + (totalCount - 3))
            }
            else -> {
                val reaction = getReactionAt(position)
                // Listeners are set or cleared on every bind because a recycled holder keeps
                // whatever listener its previous row gave it.
                if (clickable) {
                    holder.itemView.setOnClickListener(MultiClickListener(0, holder, this))
                } else {
                    holder.itemView.setOnClickListener(null)
                }
                if (longClickable) {
                    holder.itemView.setOnLongClickListener(MultiLongClickListener(holder,this))
                } else {
                    holder.itemView.setOnLongClickListener(null)
                }
                holder.bind(reaction)
            }
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * View type codes for the header and count cells. defaultViewType must not use these values,
     * or ordinary rows would be built as header or count cells.
     */
    companion object {
        private val HEADER_EXPANDED_VIEW_TYPE = 4
        private val HEADER_COLLAPSED_VIEW_TYPE = 3
        private val MORE_VIEW_TYPE = 5
    }
}
