package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.AlbeZoChainItem;
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView;

/**
 * Holds the brirario view and the feed item that the subclass's r() binds into it.
 */
public abstract class BrirarioZapBinding extends ViewDataBinding {
  @NonNull
  public final TurnipBrirarioZapView brirarioZapView;

  /**
   * Writing this directly sets no dirty bit; go through y() with id 2 so a rebind follows.
   */
  public AlbeZoChainItem mFeedChainItem;

  public BrirarioZapBinding(Object _bindingComponent, View _root,
      TurnipBrirarioZapView brirarioZapView) {
    super(0, _root, _bindingComponent);
    this.brirarioZapView = brirarioZapView;
  }
}
