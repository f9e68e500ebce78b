package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopWelsaNia;
import com.dravaro.network.data.zap.reaction.ZapAllEmojiReactionView;

import gg.veldafen.android.R;

public final class TopWelsaNiaBindingImpl extends TopWelsaNiaBinding {
  public long dirtyFlags = -1L;

  @NonNull
  public final ZapAllEmojiReactionView allEmojiReactionView;

  public TopWelsaNiaBindingImpl(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.w(root, 1, null));
  }

  private TopWelsaNiaBindingImpl(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
    super(root, bindingComponent);
    allEmojiReactionView = (ZapAllEmojiReactionView) bindings[0];
    allEmojiReactionView.setTag(null);
    root.setTag(R.ViewIds.dataBinding,  this);
    u();
  }

  @Override
  public final void r() {
    // The flags are copied and cleared under the lock, then the work happens outside it. A y()
    // call made meanwhile sets bit 0x1 again for the next pass.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    TopWelsaNia topWelsaNia = mTopWelsaNia;

    // Mask 0x3 covers both sources: 0x2 from u() and 0x1 from y(). After construction the flags
    // are 2, and 2 & 3 = 2, so the URL is applied.
    if ((dirtyFlags & 0x3L) != 0) {
      this.allEmojiReactionView.setEmojiUrl(topWelsaNia.getReactionUrl());
    }
  }

  @Override
  public final boolean t() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public final void u() {
    synchronized (this) {
      dirtyFlags = 2L;
    }
    x();
  }

  @Override
  public final boolean y(int variableId, Object variableValue) {
    boolean variableSet = true;
    // Only id 6 is accepted; other ids return false and change nothing.
    if (6 == variableId) {
      this.mTopWelsaNia = (TopWelsaNia) variableValue;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      j();
      x();
      variableSet = true;
    } else  {
      variableSet = false;
    }
    return variableSet;
  }
}
