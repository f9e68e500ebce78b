/*
 * Builds a ReplyPreviewBinding from an inflated layout through a seven-slot mapBindings call, then
 * tags the root and requests a first pass. No variables exist, so rebinding only clears the flag.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class ReplyPreviewBindingImpl extends ReplyPreviewBinding {

  /**
   * Slot 1 (R.id.reply) is mapped but kept in no field, and the root at slot 0 is only cleared of
   * its tag, never stored.
   */
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.reply, 1);
    viewIdMap.put(R.id.userName, 2);
    viewIdMap.put(R.id.marker, 3);
    viewIdMap.put(R.id.messageText, 4);
    viewIdMap.put(R.id.thumbnail, 5);
    viewIdMap.put(R.id.close, 6);
  }
  public long dirtyFlags = -1;
  public ReplyPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
  }
  private ReplyPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass order close, marker, messageText, thumbnail, userName, which
    // is slots 6, 3, 4, 5, 2; slot 0 must be a ConstraintLayout for the tag-clearing cast after
    // this call.
    super(bindingComponent, root
        , (ImageView) bindings[6], (View) bindings[3]
        , (TextView) bindings[4]
        , (ImageView) bindings[5], (TextView) bindings[2]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    // Resetting the flag is the whole pass; afterwards hasPendingBindings returns false.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
