/*
 * One click listener serves two unrelated roles, chosen by an integer code and fed three untyped
 * arguments whose meaning depends on that code, so callers must pass them in the order each branch
 * casts them. For a poll option, it forwards the poll id and the clicked option's id to the view
 * holder's poll listener. For zap reactions, it falls back to the count click listener when a
 * session is missing, and otherwise opens or closes the emoji reaction grid on the holder's zap
 * view, logging an analytics event when it opens.
 */
package app.polls

import listeners.ActionListener
import app.analytics2.ZapAnalytics
import android.view.View
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.PollOptionInfo
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
import com.dravaro.util.ZapReactionUtil
import com.pixplicity.easyprefs.library.Prefs
import feed.FeedViewHolder

/** Type 0 handles a poll option click; any other type toggles the zap reaction picker. */
internal class PollClickListener(
    private val type: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // A mismatched argument throws ClassCastException here: first must be a
                // PollViewHolder, second a PollInfoData and third a map entry whose value is a
                // PollOptionInfo.
                val pollView = first as PollViewHolder
                val pollInfoData = second as PollInfoData
                val pollOption = third as Map.Entry<*, *>
                pollOption.let {
                    pollView.pollListener.onPollUpdated(pollInfoData._id, (it.value as PollOptionInfo)._id)
                }
            }
            else -> {
                // For any non-zero type, first is the fallback click listener, second the
                // FeedViewHolder and third the listener that receives the chosen reaction.
                val zapReactionCountClickListener = first as View.OnClickListener
                val holder = second as FeedViewHolder
                @Suppress("UNCHECKED_CAST")
                val zapReactionClickListener = third as ActionListener<String>
                // Reactions need both a user session and a primary club session
                val isLoggedIn = Prefs.contains("access_token") &&
                    Prefs.getString("access_token", "").isNotEmpty() &&
                    Prefs.contains("primary_club_token") &&
                    Prefs.getString("primary_club_token", "").isNotEmpty()
                if (!isLoggedIn) {
                    // If either token is absent or empty, the click goes to the count listener
                    // with the same view instead of opening the picker.
                    zapReactionCountClickListener.onClick(v)
                } else {
                    val zapView = holder.parentZapView
                    val feedType = holder.feedType
                    val position = holder.position
                    val reactionList = holder.reactionList
                    val binding = zapView.binding
                    val reactionIndicator = binding.rvAllEmojiReactionListBackground
                    val reactionListView = binding.rvAllEmojiReactionList
                    // The list's visibility is the toggle state: a visible list is hidden along
                    // with its background, otherwise it is filled and shown.
                    if (reactionListView.visibility == View.VISIBLE) {
                        reactionListView.visibility = View.GONE
                        reactionIndicator.visibility = View.GONE
                    } else {
                        // The parent zap is tracked when there is one, otherwise the zap itself.
                        // Nothing is tracked when zapDetails is null.
                        if (zapView.zapDetails?.parentZapDetails == null) {
                            zapView.zapDetails?.let {
                                ZapAnalytics(zapView.context)
                                    .clickAddReaction(it, feedType, position, 0, 1)
                            }
                        } else {
                            ZapAnalytics(zapView.context)
                                .clickAddReaction(zapView.zapDetails!!.parentZapDetails!!, feedType, position, 0, 1)
                        }
                        // The reaction set is rebuilt from the holder's reaction list on each
                        // opening, wrapped in a ZapReactions whose count equals the list size.
                        val list = ZapReactionUtil.loadZapReactions(zapView.context, reactionList)
                        val reactions = ZapReactions()
                        reactions.count = list.size
                        reactions.allReactions = list
                        zapView.zapReactionClickListener = zapReactionClickListener
                        // The grid is laid out with at most four columns before it becomes
                        // visible.
                        reactionListView.setMaxSpanSize(4)
                        reactionListView.updateReactions(reactions, ZapEmojiReactionListView.ReactionLayoutType.GRID)
                        reactionListView.visibility = View.VISIBLE
                        reactionIndicator.visibility = View.VISIBLE
                        reactionListView.setEmojiReactionClickListener(zapView.emojiReactionClickListener)
                        reactionListView.setReactionViewType(2)
                    }
                }
            }
        }
    }
}
