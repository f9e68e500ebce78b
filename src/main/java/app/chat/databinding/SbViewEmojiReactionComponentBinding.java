/*
 * Binds the inner layout of a reaction chip. mapBindings fills a three-slot array using viewIdMap,
 * and the constructor hands the emoji image and count text to the base binding. Creation,
 * invalidation and execution only move the dirty flag between 1 and 0, and no data is written to
 * the views.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import gg.veldafen.android.R;

/**
 * Binding of sb_view_emoji_reaction_component, the inside of EmojiReactionView.
 */
public final class SbViewEmojiReactionComponentBinding extends EmojiReactionComponentBinding {
  /** Slot 0 is the root; the mapped views of sb_view_emoji_reaction_component.xml take slots 1 to 2. */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.emojiView, 1);
    viewIdMap.put(R.id.countText, 2);
  }

  public long dirtyFlags = -1L;

  public SbViewEmojiReactionComponentBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Length 3 covers the root at 0 and slots 1 and 2 from viewIdMap.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
  }

  private SbViewEmojiReactionComponentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0, the root, is not passed on. A view of another type under emojiView or countText
    // throws ClassCastException here.
    super(bindingComponent, root, (ImageView) bindings[1], (TextView) bindings[2]);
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
