package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class ExploreWidgetBindingImpl extends ExploreWidgetBinding {
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = -1L;

  static {
    // Only slot 1 is mapped by id; slot 0 is cast to ConstraintLayout without an entry.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.ViewIds.exploreWidgetIV, 1);
  }

  public ExploreWidgetBindingImpl(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
    // Size 2 must stay above the highest slot number in viewIdMap.
    this(bindingComponent, root, ViewDataBinding.w(root, 2, viewIdMap));
  }

  private ExploreWidgetBindingImpl(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    ImageView exploreWidgetIV = (ImageView) bindings[1];

    ((ConstraintLayout) bindings[0]).setTag(null);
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
      // Any non-zero value keeps t() true until r() clears it.
      dirtyFlags = 1L;
    }
    x();
  }

  @Override
  public final boolean y(int variableId, Object variableValue) {
    // Reports every variable id as set while storing nothing.
    return true;
  }
}
