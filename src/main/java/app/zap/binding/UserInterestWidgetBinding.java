/*
 * Base binding exposing a UserInterestWidgetView plus feedObject and position as plain public
 * fields. position is a boxed Integer, so it can be null and must be checked before unboxing.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.UserInterestFeedObject;
import com.dravaro.ui.zap.widgets.UserInterestWidgetView;

public abstract class UserInterestWidgetBinding extends ViewDataBinding {
  public UserInterestFeedObject feedObject;

  public Integer position;

  @NonNull
  public final UserInterestWidgetView userInterestWidget;

  public UserInterestWidgetBinding(Object _bindingComponent, View _root,
      UserInterestWidgetView userInterestWidget) {
    super(_bindingComponent, _root, 0);
    this.userInterestWidget = userInterestWidget;
  }
}
