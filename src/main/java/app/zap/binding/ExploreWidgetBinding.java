/*
 * Base binding for the explore widget layout, which exposes no views or variables of its own.
 */
package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ExploreWidgetBinding extends ViewDataBinding {
  public ExploreWidgetBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
