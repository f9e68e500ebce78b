package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView;

/**
 * Holds the zap-back view and the feed item that the subclass's executeBindings() binds into it.
 */
public abstract class ZapBackListItemBinding extends ViewDataBinding {
  @NonNull
  public final TurnipBrirarioZapView zapBackView;

  /**
   * Writing this directly sets no dirty bit; go through setVariable() with id 2 so a rebind follows.
   */
  public FeedChainItem mFeedChainItem;

  public ZapBackListItemBinding(Object _bindingComponent, View _root,
      TurnipBrirarioZapView zapBackView) {
    super(_bindingComponent, _root, 0);
    this.zapBackView = zapBackView;
  }
}
