package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import gg.veldafen.android.R;

public final class RecyclerBindingImpl extends RecyclerBinding {
  public long dirtyFlags = -1L;

  public RecyclerBindingImpl(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
    // No id map is passed and the array has a single slot, so slot 0 is taken as the RecyclerView.
    super(bindingComponent, root, (RecyclerView) ViewDataBinding.w(root, 1, null)[0]);

    recyclerView.setTag(null);
    root.setTag(R.ViewIds.dataBinding,  this);
    u();
  }

  @Override
  public final void r() {
    synchronized (this) {
      dirtyFlags = 0;
      return;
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
      // Any non-zero value keeps t() true until r() runs.
      dirtyFlags = 1L;
    }
    x();
  }

  @Override
  public final boolean y(int variableId, Object variableValue) {
    return true;
  }
}
