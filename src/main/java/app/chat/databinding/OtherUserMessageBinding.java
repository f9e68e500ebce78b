/*
 * Holds final references to the views of one other-user text message, so code can reach them
 * without lookups. A concrete subclass finds these views and passes them to the constructor.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

/**
 * The views of one text message from another user: avatar, name, time, the bubble with its reply
 * preview, and the reactions row. messageContainer is the root.
 */
public abstract class OtherUserMessageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timestampText;

  @NonNull
  public final ReplyToChatMessageView ReplyMessageView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final EmojiReactionListView reactionsView;

  /**
   * Each view is stored exactly as passed. Subclasses must cast their binding slots to match this
   * parameter order.
   */
  public OtherUserMessageBinding(Object bindingComponent, View root, ConstraintLayout messageContainer,
      ImageView profileImage, TextView nameText, TextView timestampText,
      ReplyToChatMessageView ReplyMessageView, TextView messageText, EmojiReactionListView reactionsView) {
    // The 0 is the count of observed local fields, so this layout tracks no observable field
    // changes.
    super(bindingComponent, root, 0);
    this.messageContainer = messageContainer;
    this.profileImage = profileImage;
    this.nameText = nameText;
    this.timestampText = timestampText;
    this.ReplyMessageView = ReplyMessageView;
    this.messageText = messageText;
    this.reactionsView = reactionsView;
  }
}
