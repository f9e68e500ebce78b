package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

/**
 * The views of a sent image message, with the thumbnail overlay of the own message's layout. All
 * are final and must be passed non-null, in parameter order.
 */
public abstract class SentImageMessageBinding extends SentImageMessageBindingBase {

  @NonNull
  public final AppCompatImageView thumbnailOverlay;

  public SentImageMessageBinding(Object bindingComponent, View root, AppCompatImageView sentImageView,
      AppCompatImageView thumbnailIcon, AppCompatImageView thumbnailOverlay, TextView messageText,
      ConstraintLayout rootLayout, ProgressBar loadingProgress, ReplyToChatMessageView replyView,
      EmojiReactionListView reactionList, ConstraintLayout imageContainer, TextView timeStampText,
      TextView retryText, ImageView userImageView, TextView userNameText) {
    super(bindingComponent, root, sentImageView, thumbnailIcon, messageText, rootLayout, loadingProgress,
        replyView, reactionList, imageContainer, timeStampText, retryText, userImageView, userNameText);
    this.thumbnailOverlay = thumbnailOverlay;
  }
}
