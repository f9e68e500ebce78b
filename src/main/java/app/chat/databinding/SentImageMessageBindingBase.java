/*
 * Holds typed references to the twelve views of an image-message layout, including the image, its
 * thumbnail, a reply preview and reactions, so subclasses set them once and callers reach them
 * directly. A concrete binding maps the layout, casts each view and passes the views in the
 * constructor's order; the final fields never change after that. No observable fields are
 * registered, so any rebinding is left to subclasses.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

public abstract class SentImageMessageBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView sentImageView;

  @NonNull
  public final AppCompatImageView thumbnailIcon;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ReplyToChatMessageView replyView;

  @NonNull
  public final EmojiReactionListView emojiReactionList;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final TextView timeStampText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView userNameText;

  /**
   * Views are matched by position. sentImageView and thumbnailIcon are adjacent AppCompatImageView
   * parameters, and rootLayout and imageContainer are both ConstraintLayout, so a swap compiles
   * and only shows up when the wrong view changes.
   */
  public SentImageMessageBindingBase(Object _bindingComponent, View _root,
      AppCompatImageView sentImageView, AppCompatImageView thumbnailIcon, TextView messageText,
      ConstraintLayout rootLayout, ProgressBar loadingProgress,
      ReplyToChatMessageView replyView, EmojiReactionListView emojiReactionList,
      ConstraintLayout imageContainer, TextView timeStampText,
      TextView retryText, ImageView userImageView, TextView userNameText) {
    // The 0 registers no observable local fields with ViewDataBinding, so there is nothing for
    // field-change callbacks to react to.
    super(_bindingComponent, _root, 0);
    this.sentImageView = sentImageView;
    this.thumbnailIcon = thumbnailIcon;
    this.messageText = messageText;
    this.rootLayout = rootLayout;
    this.loadingProgress = loadingProgress;
    this.replyView = replyView;
    this.emojiReactionList = emojiReactionList;
    this.imageContainer = imageContainer;
    this.timeStampText = timeStampText;
    this.retryText = retryText;
    this.userImageView = userImageView;
    this.userNameText = userNameText;
  }
}
