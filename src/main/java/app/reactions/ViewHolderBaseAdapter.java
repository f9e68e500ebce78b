/*
 * Abstract RecyclerView adapter base with no members, whose holders must extend
 * ReactionBaseViewHolder; ReactionsAdapter extends it as a raw type.
 */
package app.reactions;

import androidx.recyclerview.widget.RecyclerView;

import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder;

public abstract class ViewHolderBaseAdapter<T, VH extends ReactionBaseViewHolder> extends RecyclerView.Adapter<VH> {
}
