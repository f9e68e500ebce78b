package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopWelsaNia;

public abstract class TopWelsaNiaBinding2 extends ViewDataBinding {
  /**
   * Assign through the subclass's setVariable() with id 6, which also marks it dirty.
   */
  public TopWelsaNia mReactions;

  public TopWelsaNiaBinding2(View _root, Object _bindingComponent) {
    super(_bindingComponent, _root, 0);
  }
}
