/*
 * Holds typed references to fourteen views of a video message that can show a reply preview,
 * reactions, a play icon, a duration and a status line, along with the sender, timestamp, text,
 * retry and progress views. A subclass casts each view and passes it to the constructor once,
 * after which the final fields never change. No observable fields are registered, so any data
 * binding happens elsewhere.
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

public abstract class VideoReplyMessageBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView timeStampText;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final AppCompatImageView thumbnailIcon;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ReplyToChatMessageView replyView;

  @NonNull
  public final EmojiReactionListView emojiReactionList;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ConstraintLayout mediaContainer;

  /**
   * Six parameters are TextView, so a caller that swaps, for example, durationText and statusText
   * still compiles; keeping this order is the only thing that puts each view in the right field.
   */
  public VideoReplyMessageBindingBase(Object _bindingComponent, View _root,
      TextView timeStampText, ImageView userImageView, AppCompatImageView thumbnailIcon,
      TextView userNameText, ConstraintLayout rootLayout, ProgressBar loadingProgress,
      ReplyToChatMessageView replyView, EmojiReactionListView emojiReactionList,
      TextView messageText, TextView retryText, TextView durationText,
      ImageView playIcon, TextView statusText, ConstraintLayout mediaContainer) {
    // The 0 registers no observable local fields with ViewDataBinding, so no field-change
    // callbacks are tied to this binding.
    super(_bindingComponent, _root, 0);
    this.timeStampText = timeStampText;
    this.userImageView = userImageView;
    this.thumbnailIcon = thumbnailIcon;
    this.userNameText = userNameText;
    this.rootLayout = rootLayout;
    this.loadingProgress = loadingProgress;
    this.replyView = replyView;
    this.emojiReactionList = emojiReactionList;
    this.messageText = messageText;
    this.retryText = retryText;
    this.durationText = durationText;
    this.playIcon = playIcon;
    this.statusText = statusText;
    this.mediaContainer = mediaContainer;
  }
}
