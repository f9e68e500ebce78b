/*
 * Binds the explore widget video layout through PlainViewBinding. mapBindings fills slot 0 with
 * the root ConstraintLayout and slot 1 with exploreWidgetVideoView, which is read as an ImageView.
 * Construction ends with invalidateAll(), so the binding starts with a pending rebind. With no
 * variables, executeBindings just resets the flag.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class ExploreWidgetVideoBindingImpl extends PlainViewBinding {
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.exploreWidgetVideoView, 1);
  }

  public ExploreWidgetVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Array length 2 covers the root at slot 0 and the single mapped slot 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
  }

  private ExploreWidgetVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    ImageView exploreWidgetVideoView = (ImageView) bindings[1];
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Makes the binding retrievable from the root view through DataBindingUtil.getBinding.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
      return;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Any non-zero value makes hasPendingBindings() report pending work until executeBindings() sets it back to zero.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variableValue) {
    // Every id reports success even though no value is kept.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is registered, so there is never a change to react to.
    return false;
  }
}
