/*
 * Concrete binding for the explore widget layout. mapBindings fills two slots, the root
 * ConstraintLayout at 0 and the exploreWidgetIV image at 1. The constructor then registers the
 * binding on the root and marks it dirty. There are no variables, so executeBindings only clears
 * the pending flag.
 */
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
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.exploreWidgetIV, 1);
  }

  public ExploreWidgetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
  }

  private ExploreWidgetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    // The cast throws ClassCastException if the view with this id is not an ImageView, and the
    // reference is not stored afterwards.
    ImageView exploreWidgetIV = (ImageView) bindings[1];

    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding,  this);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
      return;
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
      // Any non-zero value keeps hasPendingBindings() true until executeBindings() clears it.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variableValue) {
    // Reports every variable id as accepted but stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The parent passed 0 observable fields to ViewDataBinding, so no field change ever triggers a
    // rebind.
    return false;
  }
}
