/*
 * Exposes the reaction list layout, whose root RecyclerView is the only bound view and is stored
 * in recyclerView from slot 0. Like the other bindings here that have no variables, it only flips
 * a dirty flag. invalidateAll sets it and schedules a rebind, and executeBindings clears it
 * without touching the view.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import gg.veldafen.android.R;

/**
 * Binding of sb_view_emoji_reaction_list: the root list is the only view.
 */
public final class SbViewEmojiReactionListBinding extends ViewDataBinding {
  /** Only the root is mapped. */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The constructor's invalidateAll sets this to 1.
   */
  public long dirtyFlags = -1L;

  public SbViewEmojiReactionListBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIdMap));
  }

  private SbViewEmojiReactionListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable fields are registered for this binding.
    super(bindingComponent, root, 0);
    // A root that is not a RecyclerView throws ClassCastException here.
    recyclerView = (RecyclerView) bindings[0];
    root.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
