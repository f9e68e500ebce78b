package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopZapReaction;
import com.dravaro.network.data.zap.reaction.ZapAllEmojiReactionView;

import gg.veldafen.android.R;

public final class TopZapReactionBindingImpl extends TopZapReactionBinding {
  public long dirtyFlags = -1L;

  @NonNull
  public final ZapAllEmojiReactionView allEmojiReactionView;

  public TopZapReactionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
  }

  private TopZapReactionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(root, bindingComponent);
    allEmojiReactionView = (ZapAllEmojiReactionView) bindings[0];
    allEmojiReactionView.setTag(null);
    root.setTag(R.id.dataBinding,  this);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    // The flags are copied and cleared under the lock, then the work happens outside it. A setVariable()
    // call made meanwhile sets bit 0x1 again for the next pass.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    TopZapReaction topZapReaction = mTopZapReaction;

    // Mask 0x3 covers both sources: 0x2 from invalidateAll() and 0x1 from setVariable(). After construction the flags
    // are 2, and 2 & 3 = 2, so the URL is applied (none while no value is set, which clears the image).
    if ((dirtyFlags & 0x3L) != 0) {
      this.allEmojiReactionView.setEmojiUrl(topZapReaction != null ? topZapReaction.getReactionUrl() : null);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variableValue) {
    boolean variableSet = true;
    // Only id 6 is accepted; other ids return false and change nothing.
    if (6 == variableId) {
      this.mTopZapReaction = (TopZapReaction) variableValue;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      notifyChange();
      requestRebind();
      variableSet = true;
    } else  {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
