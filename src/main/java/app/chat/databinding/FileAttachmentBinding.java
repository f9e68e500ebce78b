package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

/**
 * Exposes only the root layout and the reaction list. Both are final and must be non-null.
 */
public abstract class FileAttachmentBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmojiReactionListView reactionList;

  public FileAttachmentBinding(Object bindingComponent, View root, ConstraintLayout rootLayout,
      EmojiReactionListView reactionList) {
    super(bindingComponent, root, 0);
    this.rootLayout = rootLayout;
    this.reactionList = reactionList;
  }
}
