/*
 * Concrete binding for the room content layout. mapBindings fills 11 slots: the root
 * SwipeRefreshLayout at 0, two ConstraintLayouts at 1 and 2, and the id-mapped views at 3 to 10.
 * The ViewStub at 10 is wrapped in a ViewStubProxy linked to this binding. executeBindings
 * forwards to the stub's own binding once the stub has been inflated.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gg.veldafen.android.R;

public final class RoomContentBindingImpl extends RoomContentBinding {
  /**
   * Slots 0 to 2 do not appear in this map, so mapBindings fills them from the views' tags, and
   * the constructor clears those tags afterwards.
   */
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.error_view, 3);
    viewIdMap.put(R.id.empty_room_invite_view, 4);
    viewIdMap.put(R.id.controls_view, 5);
    viewIdMap.put(R.id.loading_view, 6);
    viewIdMap.put(R.id.entering_room, 7);
    viewIdMap.put(R.id.locked_state_view, 8);
    viewIdMap.put(R.id.members_view, 9);
    viewIdMap.put(R.id.room_ended_view, 10);
  }

  public RoomContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots cover indices 0 through 10, the highest being the ViewStub.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdMap));
  }

  private RoomContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root,
    (View) bindings[5],
    (View) bindings[4],
    (View) bindings[7],
    (View) bindings[3],
    (View) bindings[6],
    (View) bindings[8],
    (RecyclerView) bindings[9],
    (SwipeRefreshLayout) bindings[0],
    (ConstraintLayout) bindings[2],
    new androidx.databinding.ViewStubProxy((ViewStub) bindings[10]));

    ((ConstraintLayout) bindings[1]).setTag(null);
    // Clears the tags on the root and the content container, as was done for slot 1, now that
    // mapping is complete.
    swipeRefresh.setTag(null);
    contentContainer.setTag(null);
    // Links the stub proxy to this binding so that the binding it inflates is tied to this one.
    roomEndedStub.setContainingBinding(this);
    root.setTag(R.id.dataBinding,  this);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
    // The stub's binding exists only once the stub has been inflated.
    ViewDataBinding stubBinding = roomEndedStub.getBinding();
    if (stubBinding != null) {
      stubBinding.executePendingBindings();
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
    // Any id reads as accepted, yet nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
