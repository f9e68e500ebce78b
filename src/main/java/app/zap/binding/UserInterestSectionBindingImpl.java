/*
 * Concrete binding for the user interest section layout. mapBindings fills six slots: the root
 * ConstraintLayout at 0, then the title, subtitle, RecyclerView, see-all text and tap-to-explore
 * image at 1 to 5. None of these views is stored on the binding. With no variables,
 * executeBindings only resets the pending flag that invalidateAll() set during construction.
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

import gg.veldafen.android.R;

public final class UserInterestSectionBindingImpl extends UserInterestSectionBinding {
  /**
   * Slot numbers must match the casts below; for example, userInterestRV at 3 is cast to
   * RecyclerView and tapToExplore at 5 to ImageView.
   */
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.userInterestTitle, 1);
    viewIdMap.put(R.id.userInterestSubTitle, 2);
    viewIdMap.put(R.id.userInterestRV, 3);
    viewIdMap.put(R.id.userInterestSeeAll, 4);
    viewIdMap.put(R.id.tapToExplore, 5);
  }

  public UserInterestSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Length 6 is the highest slot, 5, plus one for the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
  }

  private UserInterestSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    // Each cast throws ClassCastException if the view for that id has a different type, and the
    // references are dropped when the constructor ends.
    ImageView tapToExplore = (ImageView) bindings[5];
    RecyclerView userInterestRV = (RecyclerView) bindings[3];
    TextView userInterestSeeAll = (TextView) bindings[4];
    TextView userInterestSubTitle = (TextView) bindings[2];
    TextView userInterestTitle = (TextView) bindings[1];
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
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
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
