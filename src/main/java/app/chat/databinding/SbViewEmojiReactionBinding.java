/*
 * Wraps a layout whose only bound view is the root EmojiReactionView, which mapBindings places in
 * slot 0 and the constructor passes to the base. The dirty flag is set by invalidateAll and
 * cleared by executeBindings. No view is ever written, so the binding only tracks pending state.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionView;

/**
 * Binding of sb_view_emoji_reaction: the root EmojiReactionView is the only view.
 */
public final class SbViewEmojiReactionBinding extends EmojiReactionBinding {
  /** Only the root is mapped. */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * The -1 lasts only until the constructor's invalidateAll sets it to 1.
   */
  public long dirtyFlags = -1L;

  public SbViewEmojiReactionBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIdMap));
  }

  private SbViewEmojiReactionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, (EmojiReactionView) bindings[0]);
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
    // Returns true for any id without storing the value, and executeBindings reads no variables.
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
