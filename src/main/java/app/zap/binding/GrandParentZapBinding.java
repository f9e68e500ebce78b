package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.TurnipGrandParentZapView;

/**
 * Holds the grand-parent view and the feed item that the subclass's executeBindings() binds into it.
 */
public abstract class GrandParentZapBinding extends ViewDataBinding {
  @NonNull
  public final TurnipGrandParentZapView grandParentView;

  /**
   * Writing this directly sets no dirty bit; go through setVariable() with id 2 so a rebind follows.
   */
  public FeedChainItem mFeedChainItem;

  public GrandParentZapBinding(Object _bindingComponent, View _root,
      TurnipGrandParentZapView grandParentView) {
    super(_bindingComponent, _root, 0);
    this.grandParentView = grandParentView;
  }
}
