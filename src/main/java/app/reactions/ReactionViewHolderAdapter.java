/*
 * Abstract RecyclerView adapter base with no members; it restricts its holders to
 * ReactionViewHolder subtypes.
 */
package app.reactions;

import androidx.recyclerview.widget.RecyclerView;

import gg.veldafen.chat.ui.viewholder.ReactionViewHolder;

public abstract class ReactionViewHolderAdapter<T, VH extends ReactionViewHolder> extends RecyclerView.Adapter<VH> {
}
