/*
 * Routes a tap on a reaction to a handler chosen by the type passed in. Type 0 serves
 * ChatMessagesAdapter rows and reports the tapped message to that adapter's clickListener. Any
 * other type serves ZapListAdapter rows. There it looks up the row's item and passes the zap, the
 * tapped reaction and paging details to zapAddListener. It also plays a reaction animation when
 * the tapped reaction differs from the user's current one. The position is read from the holder at
 * tap time, so the listener follows its holder when rows move.
 */
package app.chat2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.ZapListAdapter
import gg.veldafen.chat.ui.viewholder.ReactionViewHolder
import listeners.ActionListener
import feed.ZapBackViewHolder
import feed.ZapBaseViewHolder

/**
 * adapter is cast according to type, so type 0 needs a ChatMessagesAdapter and any other type
 * needs a ZapListAdapter.
 */
class ReactionListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val viewHolder: RecyclerView.ViewHolder,
    private val type: Int
) : ActionListener<String> {

    override fun onAction(pos: Int, view: View?, param: String?) {
        when (type) {
            0 -> {
                if (viewHolder is ReactionViewHolder) {
                    val adapt = adapter as ChatMessagesAdapter
                    // NO_POSITION means the holder is no longer bound to a position, for example
                    // while its row is being removed, so the tap is dropped.
                    val position = viewHolder.getAdapterPosition()
                    if (position != RecyclerView.NO_POSITION) {
                        adapt.clickListener?.onMessageClick(adapt.getMessage(position))
                    }
                }
            }

            else -> {
                if (viewHolder is ZapBaseViewHolder) {
                    val currentAdapterPos = viewHolder.getBindingAdapterPosition()
                    if (currentAdapterPos == RecyclerView.NO_POSITION) return
                    val zapItem = (adapter as ZapListAdapter).getItem(currentAdapterPos)
                    // The user's own reaction is read from the first zap only. It is null when any
                    // link in the chain is missing.
                    val id = zapItem.zaps?.get(0)?.reactions?.userReaction?.reactionId

                    // Equal ids mean the user tapped the reaction already chosen: the listener is
                    // told, but no animation plays.
                    if (id == param) {
                        if (currentAdapterPos != RecyclerView.NO_POSITION) {
                            // A ZapBackViewHolder reports its current zap, page index and page
                            // count. Other holders report the first zap as page 0 of 1.
                            if (viewHolder is ZapBackViewHolder) {
                                adapter.zapAddListener?.let {
                                    val item = viewHolder.currentZap
                                    // In this branch the reaction with itemId equal to param must
                                    // exist in adapter.reactions, and currentZap must be set; the
                                    // !! throws otherwise. The other branches pass null when no
                                    // reaction matches.
                                    it.onItemEvent(currentAdapterPos, item!!,
                                        adapter.reactions.firstOrNull { reactionItem ->
                                            reactionItem.itemId == param
                                        }!!,
                                        viewHolder.currentPageIndex,
                                        viewHolder.pagerCount
                                    )
                                }
                            } else {
                                adapter.zapAddListener?.let {
                                    // zaps must be non-null here; its first entry is sent.
                                    val item = zapItem.zaps!![0]
                                    it.onItemEvent(currentAdapterPos, item,
                                        adapter.reactions.firstOrNull { reactionItem ->
                                            reactionItem.itemId == param
                                        },
                                        0,
                                        1)
                                }
                            }
                        }
                    } else {
                        if (currentAdapterPos != RecyclerView.NO_POSITION) {
                            if (viewHolder is ZapBackViewHolder) {
                                adapter.zapAddListener?.let {
                                    val item = viewHolder.currentZap
                                    it.onItemEvent(currentAdapterPos,
                                        item!!,
                                        adapter.reactions.firstOrNull { reactionItem ->
                                            reactionItem.itemId == param
                                        },
                                        viewHolder.currentPageIndex,
                                        viewHolder.pagerCount
                                    )
                                }
                            } else {
                                adapter.zapAddListener?.let {
                                    val item = zapItem.zaps!![0]
                                    it.onItemEvent(currentAdapterPos, item,
                                        adapter.reactions.firstOrNull { reactionItem ->
                                            reactionItem.itemId == param
                                        },
                                        0,
                                        1)
                                }
                            }
                        }

                        // Runs only for a reaction different from the user's current one, and
                        // needs a non-null view and param.
                        viewHolder.playReactionAnimation(view!!, param!!)
                    }
                }
            }
        }
    }
}
