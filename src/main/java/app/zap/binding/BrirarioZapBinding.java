package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView;

/**
 * Holds the brirario view and the feed item that the subclass's executeBindings() binds into it.
 */
public abstract class BrirarioZapBinding extends ViewDataBinding {
  @NonNull
  public final TurnipBrirarioZapView brirarioZapView;

  /**
   * Writing this directly sets no dirty bit; go through setVariable() with id 2 so a rebind follows.
   */
  public FeedChainItem mFeedChainItem;

  public BrirarioZapBinding(Object _bindingComponent, View _root,
      TurnipBrirarioZapView brirarioZapView) {
    super(_bindingComponent, _root, 0);
    this.brirarioZapView = brirarioZapView;
  }
}
