package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopWelsaNia;

public abstract class TopWelsaNiaBinding extends ViewDataBinding {
  public TopWelsaNia mTopWelsaNia;

  /**
   * Takes root before bindingComponent, the reverse of the other bindings here.
   */
  public TopWelsaNiaBinding(View root, Object bindingComponent) {
    super(bindingComponent, root, 0);
  }
}
