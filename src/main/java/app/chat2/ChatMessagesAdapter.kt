/*
 * Feeds chat messages into a RecyclerView, picking a layout and view holder per message type and
 * binding each row with its reactions, reply preview and highlight state. Messages live in the
 * messages list, where each index is the adapter position. addMessage appends to that list, while
 * getMessage and the click listeners read from it. Highlighting works in two steps: a caller
 * queues a PendingUpdate, executePendingUpdates rewrites the list and redraws everything, and
 * onBindViewHolder consumes the matching update when that row binds. Taps on a row's clickable
 * views go to clickListener, long presses to userMessageListener, and long presses on a reaction
 * to reactionListener.
 */
package app.chat2

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.Reactions
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.viewholder.ChatMessageViewHolder
import gg.veldafen.chat.ui.viewholder.ChatViewType
import gg.veldafen.chat.ui.viewholder.ChatViewTypeMapper
import gg.veldafen.chat.ui.viewholder.FileMessageViewHolder
import gg.veldafen.chat.ui.viewholder.ImageMessageViewHolder
import gg.veldafen.chat.ui.viewholder.MyVideoMessageViewHolder
import gg.veldafen.chat.ui.viewholder.OtherFileMessageViewHolder
import gg.veldafen.chat.ui.viewholder.OtherImageMessageViewHolder
import gg.veldafen.chat.ui.viewholder.ReactionViewHolder
import gg.veldafen.chat.ui.viewholder.UnknownMessageViewHolder
import gg.veldafen.chat.ui.viewholder.UserMessageViewHolder
import listeners.ActionListener
import app.chat.listener.ChatMessageClickListener
import listeners.ItemLongClickCallback
import java.text.SimpleDateFormat
import java.util.Locale

class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Click listener for the complete list item
     */
    var clickListener: ChatMessageClickListener? = null

    /**
     * Receives long presses on any clickable view of a row, with the row position, the pressed
     * view and the message at that position.
     */
    var userMessageListener: ActionListener<in RoomChatMessage>? = null

    var fileMessageListener: ActionListener<RoomChatMessage>? = null

    var imageMessageListener: ActionListener<RoomChatMessage>? = null

    var videoMessageListener: ActionListener<RoomChatMessage>? = null

    var pollMessageListener: ItemLongClickCallback<RoomChatMessage>? = null

    var unknownMessageHolder: ActionListener<RoomChatMessage>? = null
    /**
     * Receives long presses on a reaction chip, with the row position, the row's view and the
     * reaction key.
     */
    var reactionListener: ActionListener<String>? = null
    /**
     * Set when the adapter is attached to a list; executePendingUpdates posts its work through it
     * and does nothing while it is null.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Backing data for the list, where index i is adapter position i. Code that changes it from
     * outside the adapter must call the matching notify method itself.
     */
    val messages = arrayListOf<RoomChatMessage>()
    /**
     * Queued highlight requests. An entry stays here until the row with its messageId is bound, so
     * it survives the list rebuild in executePendingUpdates.
     */
    val pendingUpdates: ArrayList<PendingUpdate> = arrayListOf()

    /**
     * Only the first queued update is applied, and it is not removed here. The rewrite is posted
     * to the RecyclerView, so the copy and notifyDataSetChanged run later on the main thread
     * rather than inside the caller. Example: with messages k1, k2, k3 and a queued
     * HighlightUpdate("k2"), the list becomes copies with only k2 highlighted, and the full redraw
     * then binds k2, which consumes the update.
     */
    fun executePendingUpdates() {
        Log.d(TAG, "Execution pending view updates")
        if (pendingUpdates.isNotEmpty()) {
            when (val pendingUpdate = pendingUpdates[0]) {
                is PendingUpdate.HighlightUpdate -> {
                    Log.d(TAG, "Notify pending view updates")
                    recyclerView?.post({
                        // Every message is replaced by a copy, with highlightMessage true only for
                        // the requested pushKey and false for all others.
                        val updated = messages.map {
                            if (it.pushKey == pendingUpdate.messageId) {
                                it.copy(highlightMessage = true)
                            } else it.copy(highlightMessage = false)
                        }
                        messages.clear()
                        messages.addAll(updated)
                        notifyDataSetChanged()
                    })
                }
            }
        }
    }

    /**
     * Searches from the end, so with duplicate pushKeys the highest position wins; returns -1 when
     * none matches.
     */
    fun indexOfPushKey(pushKey: String) = messages.indexOfLast { it.pushKey == pushKey }

    fun addMessage(message: RoomChatMessage) {
        Log.d(TAG, "onChatAdded: $message ")
        // Appends only when the list is empty or the new message is newer than the element at
        // index 0; anything else is dropped with no notification. Example: if the first message
        // has timestamp 100, a new one at 100 or below is ignored, and one at 101 is added at the
        // end.
        if (messages.isEmpty() || messages[0].serverTimestamp < message.serverTimestamp) {
            messages.add(message)
            notifyItemInserted(messages.size - 1)
        }
    }

    /**
     * The value comes from ChatViewTypeMapper and is turned back into a ChatViewType in
     * onCreateViewHolder.
     */
    override fun getItemViewType(i: Int): Int {
        return ChatViewTypeMapper.getViewType(getMessage(i))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Every holder must be a ReactionViewHolder, or the cast below throws a ClassCastException.
     * The bind also changes the message object: its reply, highlight flag and isPreviousMine are
     * set here.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, itemPosition: Int) {
        viewHolder as ReactionViewHolder
        val message = getMessage(itemPosition)
        val previousMessage = if (itemPosition > 0) getMessage(itemPosition - 1) else null
        // Reactions with a count of zero or less are hidden. A tap on a reaction goes through
        // ReactionListener with type 0, which reports the row's message to clickListener.
        message.reactions?.let {
            (viewHolder as ChatMessageViewHolder).setReactions(it.filter { (_, s) -> s > 0 }
                .map { (k, v) -> Reactions(k, v) }, ReactionListener(this, viewHolder, 0),
                ItemLongClickCallback<String> { key ->
                    // A long press on a reaction asks for the users who reacted with it.
                    reactionListener?.onAction(viewHolder.adapterPosition, viewHolder.itemView, key)
                })
        }

        // A deleted reply target is replaced on the message itself by a placeholder, so later
        // binds of the row see the placeholder and not the original reply.
        message.replyToMessage?.let {
            if (it.deleted) {
                message.replyToMessage = RoomChatMessage(message = "This message has been deleted",
                    sender = "User")
            }
        }

        // See if there is a pending update for the message
        val update =
            pendingUpdates.filter { pendingUpdate -> pendingUpdate.messageId == message.pushKey }
                .getOrNull(0)

        // Check that if this message is the right message that we requested to be updated
        message.highlightMessage = false
        // highlightMessage was reset just above, so a row stays highlighted only on the bind that
        // consumes its update. The next rebind of the same row clears the highlight.
        when (update) {
            is PendingUpdate.HighlightUpdate -> {
                val updateRequestId = update.messageId
                message.highlightMessage = message.pushKey == updateRequestId
                if (message.highlightMessage) {
                    // Removing the update here is what makes the highlight one-shot.
                    val index = pendingUpdates.indexOfFirst { message.pushKey == it.messageId }
                    if (index > -1) {
                        pendingUpdates.removeAt(index)
                    }
                }
                Log.d(TAG,
                    "Message id: ${message.pushKey} and update request id: $updateRequestId " +
                        "highlight set to: ${message.highlightMessage}")
            }
            null -> {}
        }

        Log.d(TAG,
            "Before binding Message id: ${message.pushKey} highlight: ${message.highlightMessage}")
        val replyToMessage = message.replyToMessage
        if (previousMessage != null) {
            // Same-day comparison; its result is not used
            val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            format.format(message.serverTimestamp) == format.format(previousMessage.serverTimestamp)
        }
        // True when the row above has the same senderId. The first row compares against null, so
        // it is false unless the message's own senderId is null too.
        message.isPreviousMine = previousMessage?.senderId == message.senderId
        viewHolder.bind(message, replyToMessage)
        // Running the binding now, instead of waiting for the next frame, lets the requested
        // layout measure the row with its new data.
        viewHolder.binding?.let {
            it.executePendingBindings()
            it.root.requestLayout()
        }

    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        // Several view types share one holder and layout; all three user-message types use the
        // other-user layout. Any type not listed falls to UnknownMessageViewHolder.
        val viewHolder: ChatMessageViewHolder = when (ChatViewType.from(viewType)) {

            ChatViewType.VIEW_TYPE_USER_MESSAGE_ME, ChatViewType.VIEW_TYPE_USER_MESSAGE_OTHER, ChatViewType.VIEW_TYPE_USER_MESSAGE_OTHER_WITH_REPLY -> UserMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_other_user_message, viewGroup, false
                )
            )
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_ME -> FileMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_my_file_message, viewGroup, false
                ), 0
            )
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_OTHER, ChatViewType.VIEW_TYPE_FILE_MESSAGE_OTHER_WITH_REPLY -> OtherFileMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_other_file_message, viewGroup, false
                )
            )
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_ME -> ImageMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_my_file_image_message, viewGroup, false
                ), 0
            )
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER, ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY -> OtherImageMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_other_file_image_message, viewGroup, false
                )
            )
            // Poll summaries reuse ImageMessageViewHolder with a layout of their own.
            ChatViewType.VIEW_TYPE_POLL_SUMMARY -> ImageMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_poll_summary_message, viewGroup, false
                ), 1
            )
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_VIDEO_ME -> MyVideoMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_my_file_video_message, viewGroup, false
                )
            )
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER, ChatViewType.VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER_WITH_REPLY -> FileMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_other_file_video_message, viewGroup, false
                ), 1
            )
            else -> UnknownMessageViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater, R.layout.sb_view_unknown_message_type, viewGroup, false
                )
            )
        }
        // Each listener reads the position when the tap happens, not when the holder is created,
        // because a holder is reused for different rows.
        viewHolder.getClickableViews()?.let { views ->
            for ((_, view) in views) {
                view.setOnClickListener {
                    // NO_POSITION means the row is being removed or not yet laid out, and such taps
                    // are ignored.
                    val position = viewHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener?.onMessageClick(getMessage(position))
                    }
                }
                // A long press goes to userMessageListener. Returning true consumes the press, so no
                // normal click follows it.
                view.setOnLongClickListener {
                    val position = viewHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        userMessageListener?.onAction(position, view, getMessage(position))
                    }
                    return@setOnLongClickListener true
                }
            }
        }
        return viewHolder
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside messages.
     */
    fun getMessage(itemPosition: Int): RoomChatMessage {
        return this.messages[itemPosition]
    }

    override fun getItemCount(): Int = this.messages.size

    companion object {
        private const val TAG = "ChatsListAdapter"
    }
}
