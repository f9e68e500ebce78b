package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

/**
 * Exposes only three views. All are final and must be passed non-null, in parameter order.
 */
public abstract class SentImageMessageBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView thumbnailOverlay;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmojiReactionListView reactionList;

  public SentImageMessageBinding(Object bindingComponent, View root, AppCompatImageView thumbnailOverlay,
      ConstraintLayout rootLayout, EmojiReactionListView reactionList) {
    super(bindingComponent, root, 0);
    this.thumbnailOverlay = thumbnailOverlay;
    this.rootLayout = rootLayout;
    this.reactionList = reactionList;
  }
}
