/*
 * Concrete binding for the carousel layout. The public constructor maps the inflated view tree
 * into an array of four slots, and the private one casts each slot to its view type. The dirty
 * flag only records that a rebind is pending, because there are no variables or expressions to
 * apply.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.R;

public final class CarouselBindingImpl extends CarouselBinding {
  /**
   * Maps view ids to slots in the mapBindings array: the icon goes to 1, the title to 2 and the
   * RecyclerView to 3, while slot 0 holds the root ConstraintLayout.
   */
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.icon, 1);
    viewIdMap.put(R.id.title, 2);
    viewIdMap.put(gg.veldafen.android.R.id.carousel_rv, 3);
  }

  public CarouselBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The length 4 must be greater than the highest slot in viewIdMap, which is 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
  }

  private CarouselBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root,
    (RecyclerView) bindings[3],
    (ImageView) bindings[1],
    (TextView) bindings[2]);

    ((ConstraintLayout) bindings[0]).setTag(null);
    // Lets DataBindingUtil.getBinding(root) return this binding from its root view.
    root.setTag(gg.veldafen.android.R.id.dataBinding,  this);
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
      // Any non-zero value keeps hasPendingBindings() returning true until executeBindings() clears it.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variableValue) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
