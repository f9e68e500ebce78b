/*
 * Holds typed references to nine views of a video-message layout: the sender's image and name, the
 * timestamp, the text, the download and retry controls, a progress bar, the video container and
 * the root. Subclasses cast the views and pass them to the constructor once, and the fields stay
 * fixed afterward.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class VideoMessageBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView timeStampText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final ConstraintLayout videoContainer;

  /**
   * rootLayout and videoContainer are both ConstraintLayout and sit third and last, so a subclass
   * must keep this exact order; a swap would compile.
   */
  public VideoMessageBindingBase(Object _bindingComponent, View _root, ImageView downloadIcon,
      TextView messageText, ConstraintLayout rootLayout, ProgressBar loadingProgress,
      TextView timeStampText, TextView retryText, ImageView userImageView, TextView userNameText,
      ConstraintLayout videoContainer) {
    // The 0 registers no observable local fields with ViewDataBinding.
    super(_bindingComponent, _root, 0);
    this.downloadIcon = downloadIcon;
    this.messageText = messageText;
    this.rootLayout = rootLayout;
    this.loadingProgress = loadingProgress;
    this.timeStampText = timeStampText;
    this.retryText = retryText;
    this.userImageView = userImageView;
    this.userNameText = userNameText;
    this.videoContainer = videoContainer;
  }
}
