/*
 * Base binding whose only exposed view is a FriendsFeedFooterView. feedObject is a plain public
 * field with no setter here, so assigning it does not mark the binding dirty.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.BaseFeedObject;
import com.dravaro.ui.zap.widgets.FriendsFeedFooterView;

public abstract class FriendsFeedFooterBinding extends ViewDataBinding {
  public BaseFeedObject feedObject;

  @NonNull
  public final FriendsFeedFooterView friendsFeedFooter;

  public FriendsFeedFooterBinding(Object _bindingComponent, View _root,
      FriendsFeedFooterView friendsFeedFooter) {
    super(_bindingComponent, _root, 0);
    this.friendsFeedFooter = friendsFeedFooter;
  }
}
