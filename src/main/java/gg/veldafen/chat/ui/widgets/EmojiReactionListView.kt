/*
 * Shows a message's reactions as a horizontal RecyclerView inside a FrameLayout. setReactions
 * copies the list and both listeners into fields, then refreshes the adapter. The inner adapter
 * reads those fields on each bind. A null listener makes the matching gesture do nothing.
 */
package gg.veldafen.chat.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.chat.ui.data.Reactions
import listeners.ActionListener
import listeners.ItemLongClickCallback

/**
 * The row of emoji reactions under a chat message: one EmojiReactionView chip per reaction. A tap
 * reports the reaction key to the click listener, a long press to the long-click callback.
 */
class EmojiReactionListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The view keeps its own copy, so changes to the caller's list reach the chips only through
     * the next setReactions call.
     */
    private val reactions = ArrayList<Reactions>()
    private var clickListener: ActionListener<String>? = null
    private var longClickListener: ItemLongClickCallback<String>? = null

    val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ChipAdapter()
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setReactions(
        reactions: List<Reactions>,
        clickListener: ActionListener<String>?,
        longClickListener: ItemLongClickCallback<String>?
    ) {
        this.reactions.clear()
        this.reactions.addAll(reactions)
        this.clickListener = clickListener
        this.longClickListener = longClickListener
        // Refreshes the whole list, so every chip is bound again with the new reactions and
        // listeners.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private inner class ChipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(EmojiReactionView(parent.context, null)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val reaction = reactions[position]
            val chip = holder.itemView as EmojiReactionView
            chip.setEmojiUrl(reaction.item)
            chip.setCount(reaction.count)
            // The tap reports the holder's current adapter position, the chip and the reaction
            // key. clickListener is read at tap time, so the latest listener set by setReactions
            // is the one used.
            chip.setOnClickListener { clickListener?.onAction(holder.adapterPosition, it, reaction.item) }
            chip.setOnLongClickListener {
                longClickListener?.onItemLongClick(reaction.item)
                // Returning true consumes the long press.
                true
            }
        }

        override fun getItemCount(): Int = reactions.size
    }
}
