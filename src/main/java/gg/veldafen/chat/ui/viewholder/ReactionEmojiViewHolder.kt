package gg.veldafen.chat.ui.viewholder

import app.chat.databinding.EmojiReactionBinding
import gg.veldafen.chat.ui.data.Reactions

/** One reaction chip of a reactions list: the emoji of the reaction and how many people gave it. */
class ReactionEmojiViewHolder(val binding: EmojiReactionBinding) : ReactionBaseViewHolder(binding.root) {
    override fun bind(item: Any?) {
        val reaction = item as? Reactions ?: return
        binding.emojiReactionView.setEmojiUrl(reaction.item)
        binding.emojiReactionView.setCount(reaction.count)
    }
}
