/*
 * Abstract base for a binding that holds one card view and one image view as final fields, and
 * tells ViewDataBinding that it observes no fields.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardImageBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

  public CardImageBinding(Object _bindingComponent, View _root,
      CardView cardView, ImageView imageView) {
    super(_bindingComponent, _root, 0);
    this.cardView = cardView;
    this.imageView = imageView;
  }
}
