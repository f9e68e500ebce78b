/*
 * Base binding holding a TopZapReaction; unlike the other bindings, its constructor takes the root
 * view before the binding component.
 */
package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopZapReaction;

public abstract class TopZapReactionBinding extends ViewDataBinding {
  public TopZapReaction mTopZapReaction;

  public TopZapReactionBinding(View root, Object bindingComponent) {
    super(bindingComponent, root, 0);
  }
}
