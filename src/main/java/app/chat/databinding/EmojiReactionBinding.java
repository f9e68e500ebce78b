package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionView;

/** One reaction chip of a reactions list: an EmojiReactionView as the root. */
public abstract class EmojiReactionBinding extends ViewDataBinding {
  @NonNull
  public final EmojiReactionView emojiReactionView;

  public EmojiReactionBinding(Object bindingComponent, View root, EmojiReactionView emojiReactionView) {
    super(bindingComponent, root, 0);
    this.emojiReactionView = emojiReactionView;
  }
}
