package gg.veldafen.chat.ui.viewholder

import androidx.databinding.ViewDataBinding
import app.chat.databinding.FileMessageBindingImpl
import app.chat.databinding.ImageMessageBindingImpl
import app.chat.databinding.OtherFileMessageBinding
import app.chat.databinding.OtherImageFileMessageBinding
import app.chat.databinding.OtherVideoFileMessageBinding
import app.chat.databinding.SbViewOtherUserMessageBinding
import app.chat.databinding.SbViewPollSummaryMessageBinding
import app.chat.databinding.UnknownTypeMessageBindingImpl
import app.chat.databinding.VideoMessageBindingImpl
import gg.veldafen.chat.ui.widgets.EmojiReactionListView

/** A text message (own or another user's). */
class UserMessageViewHolder(override val binding: SbViewOtherUserMessageBinding) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView
        get() = binding.messageView.getBinding().reactionsView
}

/** kind 0: an own file message; kind 1: another user's video message. */
class FileMessageViewHolder(binding: ViewDataBinding, private val kind: Int) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView
        get() = if (kind == 0) (binding as FileMessageBindingImpl).fileMessageView.getBinding().emojiReactionList
        else (binding as OtherVideoFileMessageBinding).videoMessageView.getBinding().emojiReactionList
}

/** Another user's file message. */
class OtherFileMessageViewHolder(override val binding: OtherFileMessageBinding) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView
        get() = binding.fileMessageView.getBinding().emojiReactionList
}

/** kind 0: an own image message; kind 1: a poll summary. */
class ImageMessageViewHolder(binding: ViewDataBinding, private val kind: Int) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView
        get() = if (kind == 0) (binding as ImageMessageBindingImpl).imageMessageView.getBinding().emojiReactionList
        else (binding as SbViewPollSummaryMessageBinding).pollSummaryView.getBinding().reactionList
}

/** Another user's image message. */
class OtherImageMessageViewHolder(override val binding: OtherImageFileMessageBinding) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView
        get() = binding.imageMessageView.getBinding().emojiReactionList
}

/** An own video message; its view has no reactions row. */
class MyVideoMessageViewHolder(override val binding: VideoMessageBindingImpl) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView? = null
}

/** A message of a type this version cannot show. */
class UnknownMessageViewHolder(override val binding: UnknownTypeMessageBindingImpl) : ChatMessageViewHolder(binding) {
    override val reactionList: EmojiReactionListView
        get() = binding.messageView.getBinding().reactionList
}
