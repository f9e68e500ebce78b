/*
 * Base binding that holds a carousel layout's RecyclerView, icon and title as final fields, which
 * a subclass locates and passes to the constructor.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CarouselBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView carouselRv;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public CarouselBinding(Object _bindingComponent, View _root, RecyclerView carouselRv,
      ImageView icon, TextView title) {
    // The 0 tells ViewDataBinding that there are no observable local fields to track.
    super(_bindingComponent, _root, 0);
    this.carouselRv = carouselRv;
    this.icon = icon;
    this.title = title;
  }
}
