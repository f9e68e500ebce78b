package gg.veldafen.chat.ui.viewholder

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.chat.ui.data.Reactions
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.widgets.EmojiReactionListView
import listeners.ActionListener
import listeners.ItemLongClickCallback

/** A room chat row that shows one message, the message it replies to and its reactions. */
abstract class ReactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open val binding: ViewDataBinding? = null

    abstract fun bind(message: RoomChatMessage, replyMessage: RoomChatMessage?)

    /** Views whose taps and long presses report the message; null when the row has none. */
    open fun getClickableViews(): Map<String, View>? = null
}

/**
 * A chat row backed by one of the chat message bindings, whose variables are the message
 * (MESSAGE) and the message it replies to (REPLY_MESSAGE).
 */
abstract class ChatMessageViewHolder(override val binding: ViewDataBinding) : ReactionViewHolder(binding.root) {

    /** The reactions row of the message view, when it has one. */
    protected abstract val reactionList: EmojiReactionListView?

    override fun bind(message: RoomChatMessage, replyMessage: RoomChatMessage?) {
        binding.setVariable(MESSAGE, message)
        binding.setVariable(REPLY_MESSAGE, replyMessage)
    }

    override fun getClickableViews(): Map<String, View>? = mapOf(CHAT_VIEW to binding.root)

    fun setReactions(
        reactions: List<Reactions>,
        clickListener: ActionListener<String>,
        longClickListener: ItemLongClickCallback<String>
    ) {
        reactionList?.setReactions(reactions, clickListener, longClickListener)
    }

    companion object {
        const val MESSAGE = 5
        const val REPLY_MESSAGE = 9
        const val CHAT_VIEW = "Chat"
    }
}
