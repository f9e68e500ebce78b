/*
 * Holds the emoji image and count text of a reaction chip for subclasses to bind; both are fixed
 * at construction.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** The inside of EmojiReactionView: the emoji and its count. */
public abstract class EmojiReactionComponentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emojiView;

  @NonNull
  public final TextView countText;

  public EmojiReactionComponentBinding(Object bindingComponent, View root, ImageView emojiView, TextView countText) {
    // The 0 means no observed fields are tracked.
    super(bindingComponent, root, 0);
    this.emojiView = emojiView;
    this.countText = countText;
  }
}
