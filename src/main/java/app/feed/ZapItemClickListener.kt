/*
 * Turns a reaction tap on a feed zap into an event for the adapter's zapRemoveListener. That event
 * carries the holder's adapter position, the zap, the reaction whose id matches (or null), and a
 * page index and count.
 */
package app.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import listeners.ActionListener
import app.zap4.ZapReactionItem
import com.dravaro.network.data.zap.ZapDetails
import feed.BaseFeedHolder
import feed.ZapBackViewHolder
import feed.ZapBaseViewHolder

class ZapItemClickListener(
    val holder: BaseFeedHolder, val adapter: ZapListAdapter
) : ActionListener<String> {
    /**
     * reactionId must be the reaction id String; any other type throws. Nothing is reported when the
     * holder has no adapter position or no remove listener is set.
     */
    override fun onAction(type: Int, view: View?, reactionId: String?) {
        val reaction: String = reactionId as String
        var reactionObj : ZapReactionItem? = null
        // The cast throws if the holder is not a ZapBaseViewHolder.
        val position = (holder as ZapBaseViewHolder).bindingAdapterPosition
        // NO_POSITION is returned when the holder is not tied to an adapter item, so the tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) return
        if (holder is ZapBackViewHolder) {
            val callback = adapter.zapRemoveListener ?: return

            // The !! throws if the back holder has no current zap.
            val item: ZapDetails = holder.currentZap!!

            // Null when no reaction's itemId equals the id.
            reactionObj = adapter.reactions.firstOrNull { it.itemId == reaction }
            callback.onItemEvent(
                position, item, reactionObj, holder.currentPageIndex, holder.pagerCount
            )
        } else {
            val callback = adapter.zapRemoveListener ?: return

            val feedItm = adapter.getItem(position)

            // A null zap list throws here, and an empty one throws an IndexOutOfBoundsException;
            // this branch always reports page 0 of 1.
            val zapObj: ZapDetails = feedItm.zaps!![0]
            reactionObj = adapter.reactions.firstOrNull { it.itemId == reaction }

            callback.onItemEvent(
                position, zapObj, reactionObj, 0, 1
            )
        }
    }
}
