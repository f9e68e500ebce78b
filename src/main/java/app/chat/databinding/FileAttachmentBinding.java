/*
 * Declares the view set of a file message layout by taking seventeen views and handing them, in
 * the same order, to FileMessageBindingBase. It adds no fields or behaviour of its own, so the
 * concrete subclass is what finds the views and chooses which slot fills each parameter.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

/**
 * The views of the own file message's layout, the same as another sender's file message has.
 */
public abstract class FileAttachmentBinding extends FileMessageBindingBase {

  /**
   * Parameter order must match the superclass constructor exactly, since every argument is
   * forwarded by position.
   */
  public FileAttachmentBinding(Object bindingComponent, View root, TextView mimeTypeText,
      TextView fileSizeText, ConstraintLayout fileLayout, ConstraintLayout fileContainer,
      ImageView downloadIcon, ImageView fileIcon, TextView messageText, ConstraintLayout rootLayout,
      ProgressBar loadingProgress, ReplyToChatMessageView replyView, EmojiReactionListView reactionList,
      TextView timeStampText, TextView fileNameText, TextView retryText, ImageView userImageView,
      TextView userNameText) {
    super(bindingComponent, root, mimeTypeText, fileSizeText, fileLayout, fileContainer, downloadIcon,
        fileIcon, messageText, rootLayout, loadingProgress, replyView, reactionList, timeStampText,
        fileNameText, retryText, userImageView, userNameText);
  }
}
