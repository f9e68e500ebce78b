/*
 * Declares the views of a reply preview: close and thumbnail images, a marker, the quoted text and
 * the user name, all stored once and final, with no observed fields.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ReplyPreviewBinding extends ViewDataBinding {

  @NonNull
  public final ImageView close;

  /**
   * Typed only as View, so any view class at that slot is accepted.
   */
  @NonNull
  public final View marker;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView userName;

  public ReplyPreviewBinding(Object bindingComponent, View root, ImageView close, View marker,
      TextView messageText, ImageView thumbnail, TextView userName) {
    super(bindingComponent, root, 0);
    this.close = close;
    this.marker = marker;
    this.messageText = messageText;
    this.thumbnail = thumbnail;
    this.userName = userName;
  }
}
