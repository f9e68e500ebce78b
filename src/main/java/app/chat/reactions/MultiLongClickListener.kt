/*
 * Long-click counterpart of MultiClickListener for the two reaction adapters. Type 0 is built from
 * this package's ReactionsAdapter and reports the reaction's _id to longClickCallback. Type 1 is
 * built from the ReactionItemAdapter alias and reports the reaction's item to
 * reactionLongClickHandler. onLongClick returns true only when it found both a valid position and
 * a callback, so in any other case the long press is left unconsumed.
 */
package app.chat.reactions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.reactions.ReactionsAdapter as ReactionItemAdapter
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder

class MultiLongClickListener : View.OnLongClickListener {

    val type:Int
    val target: ReactionBaseViewHolder
    /**
     * Stored as a plain adapter and cast back in onLongClick according to type.
     */
    val data: RecyclerView.Adapter<*>

    constructor(target: ReactionBaseViewHolder, data:ReactionsAdapter){
        this.type = 0
        this.target = target
        this.data = data
    }

    constructor(data: ReactionItemAdapter,target: ReactionBaseViewHolder){
        this.type = 1
        this.target = target
        this.data = data
    }




    override fun onLongClick(view: View?): Boolean {
        var viewHolder = target

        when(type){
            0 -> {

                var reactionsAdapter = data as ReactionsAdapter

                val position = viewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {

                    val longClickCallback = reactionsAdapter.longClickCallback
                    if (longClickCallback != null
                    ) {
                        // A missing reaction, such as the header slot, is reported as an empty
                        // string.
                        val item = if (reactionsAdapter.getReactionAt(position) == null) "" else reactionsAdapter.getReactionAt(
                                position
                        )?._id
                        longClickCallback.onItemLongClick(item)
                        return true
                    }
                }
            }

            else -> {
                var adapter = data as ReactionItemAdapter
                val position = viewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {

                    val longClickCallback = adapter.reactionLongClickHandler
                    if (longClickCallback != null
                    ) {
                        val item = if (adapter.getReactionAt(position) != null) adapter.getReactionAt(position)!!.item else ""
                        longClickCallback.onItemLongClick(item)
                        return true
                    }
                }
            }
        }
        // Reached when the position is NO_POSITION or no callback is set.
        return false
    }

}
