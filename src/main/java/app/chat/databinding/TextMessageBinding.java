/*
 * Declares the views of a text message row as final fields set once by the constructor. A subclass
 * locates the views, and the class itself binds no variables or observed fields.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

public abstract class TextMessageBinding extends ViewDataBinding {

  /**
   * A TextView, not a chat message object; the implementation fills it from slot 4.
   */
  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EmojiReactionListView reactionList;

  @NonNull
  public final TextView timeStamp;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Arguments are stored by position, so their order must match what the subclass passes.
   */
  public TextMessageBinding(Object bindingComponent, View root, TextView message, ConstraintLayout rootLayout,
      EmojiReactionListView reactionList, TextView timeStamp, ImageView userImage, TextView userName) {
    super(bindingComponent, root, 0);
    this.message = message;
    this.rootLayout = rootLayout;
    this.reactionList = reactionList;
    this.timeStamp = timeStamp;
    this.userImage = userImage;
    this.userName = userName;
  }
}
