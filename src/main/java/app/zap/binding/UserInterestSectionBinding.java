/*
 * Base binding for the user interest section layout, with no exposed views or variables.
 */
package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UserInterestSectionBinding extends ViewDataBinding {
  public UserInterestSectionBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
