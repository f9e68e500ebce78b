package app.chat.reactions

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.zap.binding.SingleTextBinding
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder

/** The adapters of reaction rows. */
abstract class ReactionsBaseAdapter : RecyclerView.Adapter<ReactionBaseViewHolder>()

/** One reaction (its emoji and count), bound through its layout's binding. */
class ReactionViewHolder(val binding: ViewDataBinding) : ReactionBaseViewHolder(binding.root) {
    override fun bind(item: Any?) {
        // 6 is the data-binding variable id of the reaction.
        binding.setVariable(REACTION, item)
        binding.executePendingBindings()
    }

    companion object {
        const val REACTION = 6
    }
}

/** The "+N" row that counts the reactions not shown. */
class EmojiCountViewHolder(val binding: SingleTextBinding) : ReactionBaseViewHolder(binding.root)

/** The header that opens the full list of reactions. */
class MoreReactionsViewHolder(view: View) : ReactionBaseViewHolder(view)

/** The header once the list is open. */
class DisabledMoreReactionsViewHolder(view: View) : ReactionBaseViewHolder(view)
