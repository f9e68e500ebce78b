/*
 * Holds typed references to the views of a file-message layout, so subclasses set them once at
 * construction and callers can reach them without looking up ids. A concrete binding maps the
 * layout, casts each view and passes all sixteen to the constructor, which stores them in final
 * fields that never change afterward. It registers no observable data fields, so any rebinding
 * logic belongs to subclasses.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

public abstract class FileMessageBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView mimeTypeText;

  @NonNull
  public final TextView fileSizeText;

  @NonNull
  public final ConstraintLayout fileLayout;

  @NonNull
  public final ConstraintLayout fileContainer;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ImageView fileIcon;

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
  public final TextView timeStampText;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView userNameText;

  /**
   * Views are taken by position, so a subclass must pass them in exactly this order. Several
   * parameters share a type (two ConstraintLayouts and many TextViews), so swapped arguments still
   * compile and only show up when the wrong view gets updated.
   */
  public FileMessageBindingBase(Object _bindingComponent, View _root, TextView mimeTypeText,
      TextView fileSizeText, ConstraintLayout fileLayout, ConstraintLayout fileContainer,
      ImageView downloadIcon, ImageView fileIcon, TextView messageText,
      ConstraintLayout rootLayout, ProgressBar loadingProgress,
      ReplyToChatMessageView replyView, EmojiReactionListView emojiReactionList,
      TextView timeStampText, TextView fileNameText, TextView retryText,
      ImageView userImageView, TextView userNameText) {
    // The 0 tells ViewDataBinding there are no observable local fields to track, which is why
    // subclasses can always answer false from onFieldChange.
    super(_bindingComponent, _root, 0);
    this.mimeTypeText = mimeTypeText;
    this.fileSizeText = fileSizeText;
    this.fileLayout = fileLayout;
    this.fileContainer = fileContainer;
    this.downloadIcon = downloadIcon;
    this.fileIcon = fileIcon;
    this.messageText = messageText;
    this.rootLayout = rootLayout;
    this.loadingProgress = loadingProgress;
    this.replyView = replyView;
    this.emojiReactionList = emojiReactionList;
    this.timeStampText = timeStampText;
    this.fileNameText = fileNameText;
    this.retryText = retryText;
    this.userImageView = userImageView;
    this.userNameText = userNameText;
  }
}
