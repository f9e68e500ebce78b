/*
 * Binds an image message row whose root view is the MyImageFileMessageView. Each stored message
 * raises its own dirty bit and requests a rebind. executeBindings then passes the message and the
 * previous message to that view's bind in a single call. The constructor leaves 0x4 set so the
 * first pass binds even before any variable arrives.
 */
package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.chat.listeners.DefaultBindingFrameLayout;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.data.RoomChatMessage;
import gg.veldafen.chat.ui.widgets.MyImageFileMessageView;

public final class ImageMessageBindingImpl extends ImageMessageBinding {

  /**
   * Initial -1 has every bit set until the constructor's invalidateAll narrows it to 0x4.
   */
  public long dirtyFlags = -1;

  @NonNull
  public final MyImageFileMessageView imageMessageView;
  public ImageMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
  }
  private ImageMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(root, bindingComponent);
    // mapBindings was asked for one slot, so index 0 is the root, cast to the message view.
    this.imageMessageView = (gg.veldafen.chat.ui.widgets.MyImageFileMessageView) bindings[0];
    this.imageMessageView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copies then zeroes the flags inside one lock so bits raised after this point survive for the
    // next pass.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    gg.veldafen.chat.ui.data.RoomChatMessage paramMessage = this.message;
    gg.veldafen.chat.ui.data.RoomChatMessage prevMessage = this.previousMessage;
    // Example: after invalidateAll alone the flags are 0x4, and 0x4 & 0x7 = 4, so bind runs with
    // whatever both fields hold, possibly null.
    if ((dirtyFlags & 0x7L) != 0) {
        // Static read kept for its class-initialization side effect
        int state = DefaultBindingFrameLayout.state;
        this.imageMessageView.bind(paramMessage, prevMessage);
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
    // Replaces any pending bits with 0x4 alone, which still passes the 0x7 test in executeBindings().
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (5 == variableId) {
        // A value of another type here throws ClassCastException before any bit is set.
        this.message = (RoomChatMessage) variable;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyChange();
        requestRebind();
    }
    else if (9 == variableId) {
        setPreviousMessage((gg.veldafen.chat.ui.data.RoomChatMessage) variable);
    }
    else {
        variableSet = false;
    }
        return variableSet;
  }

  /**
   * Marks bit 0x2, the same bit raised when id 9 arrives through setVariable().
   */
  public void setPreviousMessage(gg.veldafen.chat.ui.data.RoomChatMessage PreviousMessage) {
    this.previousMessage = PreviousMessage;
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    notifyChange();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
