package gg.veldafen.chat.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a reactions list; rows that show a reaction bind it in bind. */
open class ReactionBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(item: Any?) {}
}
