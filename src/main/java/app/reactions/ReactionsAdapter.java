/*
 * RecyclerView adapter that shows a list of Reactions, optionally preceded by one header row.
 * getItemCount, getItemViewType and getReactionAt all read the hasHeader flag, which shifts
 * positions by one. onBindViewHolder uses them to either wire up click handling and bind a
 * reaction, or attach a click listener to the header. The click flags are read on every bind.
 */
package app.reactions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.reactions.MultiClickListener;
import app.chat.reactions.MultiLongClickListener;
import app.chat.databinding.EmojiReactionBinding;
import app.tagging.DispatchClickListener;

import listeners.ActionListener;
import listeners.ItemLongClickCallback;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.data.Reactions;
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder;
import gg.veldafen.chat.ui.viewholder.ReactionEmojiViewHolder;

import java.util.ArrayList;

public final class ReactionsAdapter extends ViewHolderBaseAdapter {
    public ActionListener<String> reactionClickHandler;
    public ItemLongClickCallback<String> reactionLongClickHandler;
    public View.OnClickListener addButtonClickListener;
    /**
     * Raw list: getReactionAt casts each element to Reactions, so only Reactions instances can be
     * read back without a ClassCastException.
     */
    public final ArrayList reactions = new ArrayList<>();
    public boolean hasHeader = false;
    public int normalViewType = 0;
    public boolean clickEnabled = true;
    public final boolean longClickEnabled;

    public ReactionsAdapter() {
        longClickEnabled = true;
    }

    public final Reactions getReactionAt(int position) {
        int index;
        // The header occupies position 0, so when a header is shown, positions at or below 0 have
        // no reaction and return null.
        if (this.hasHeader && position <= 0) {
            return null;
        }
        if (this.hasHeader) {
            // Example: with a header and 3 reactions, position 2 maps to list index 1. An index
            // past the end of the list makes ArrayList.get throw IndexOutOfBoundsException.
            index = position - 1;
        } else {
            index = position;
        }
        return (Reactions) this.reactions.get(index);
    }

    @Override
    public final int getItemCount() {
        // The header adds one row, so 3 reactions plus a header give 4 items.
        return this.reactions.size() + (this.hasHeader ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 3 marks the leading header item
        if (this.hasHeader && position == 0) {
            return 3;
        }
        return this.normalViewType;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ReactionBaseViewHolder holder = (ReactionBaseViewHolder) viewHolder;
        if (getItemViewType(position) != 3) {
            Reactions reactionAt = getReactionAt(position);
            if (this.clickEnabled) {
                // Listeners are set or cleared on every bind because holders are recycled; setting
                // null removes a listener left over from a row bound earlier.
                holder.itemView.setOnClickListener(new MultiClickListener(this, holder));
            } else {
                holder.itemView.setOnClickListener(null);
            }
            if (this.longClickEnabled) {
                holder.itemView.setOnLongClickListener(new MultiLongClickListener(this, holder));
            } else {
                holder.itemView.setOnLongClickListener(null);
            }
            // With click handling settled, the holder fills its views from the reaction found for
            // this position.
            holder.bind(reactionAt);
            return;
        }
        // Header rows are not bound to a Reaction; they only get a DispatchClickListener built
        // with this adapter and the holder.
        holder.itemView.setOnClickListener(new DispatchClickListener(12, this, holder));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Every view type, the header's 3 included, inflates the same emoji layout into a
        // ReactionEmojiViewHolder.
        if (viewType != 0) {
            return new ReactionEmojiViewHolder((EmojiReactionBinding) DataBindingUtil.inflate(layoutInflater, R.layout.sb_view_emoji_reaction, parent, false, null));
        }
        return new ReactionEmojiViewHolder((EmojiReactionBinding) DataBindingUtil.inflate(layoutInflater, R.layout.sb_view_emoji_reaction, parent, false, null));
    }
}
