package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopZapReaction;

public abstract class ZapEmojiReactionBinding extends ViewDataBinding {
  /**
   * Assign through the subclass's setVariable() with id 6, which also marks it dirty.
   */
  public TopZapReaction mReactions;

  public ZapEmojiReactionBinding(View _root, Object _bindingComponent) {
    super(_bindingComponent, _root, 0);
  }
}
