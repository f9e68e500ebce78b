/*
 * Builds a TextMessageBinding from an inflated text message layout. mapBindings fills six slots
 * using viewIdMap, and the constructor casts them into the superclass order. It then tags the root
 * and requests a first pass that only clears the dirty flag.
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
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

public final class TextMessageBindingImpl extends TextMessageBinding {

  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.userImage, 1);
    viewIdMap.put(R.id.userName, 2);
    viewIdMap.put(R.id.timeStamp, 3);
    viewIdMap.put(com.razorpay.R.id.message, 4);
    viewIdMap.put(R.id.rvEmojiReactionList, 5);
  }
  public long dirtyFlags = -1;
  public TextMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root at 0 and the five mapped ids at 1 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
  }
  private TextMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order is message (4), root layout (0), reaction list (5), time stamp (3), user image (1),
    // user name (2), matching the superclass constructor.
    super(bindingComponent, root
        , (TextView) bindings[4], (ConstraintLayout) bindings[0]
        , (EmojiReactionListView) bindings[5], (TextView) bindings[3]
        , (ImageView) bindings[1], (TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    // Registers this binding on the root under R.id.dataBinding.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    synchronized(this) {
        // No views are updated; only the pending state ends.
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
