/*
 * Abstract base holding two image views and an AppCompatTextView as final fields, each set once by
 * the constructor. It declares no variables and observes no fields.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ReactionRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final AppCompatTextView labelText;

  public ReactionRowBinding(Object _bindingComponent, View _root,
      ImageView leftImage, ImageView rightImage, AppCompatTextView labelText) {
    super(_bindingComponent, _root, 0);
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.labelText = labelText;
  }
}
