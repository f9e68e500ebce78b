/*
 * Binds a video message row whose root is a MyVideoFileMessageView. Storing either message raises
 * a dirty bit and requests a rebind. executeBindings then passes message and previousMessage
 * together to the view's bind whenever any of bits 0x1, 0x2 or 0x4 is set.
 */
package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.chat.listeners.DefaultBindingFrameLayout;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.data.RoomChatMessage;
import gg.veldafen.chat.ui.widgets.MyVideoFileMessageView;

public final class VideoMessageBindingImpl extends VideoMessageBinding {

  /**
   * -1 marks every bit dirty until the constructor's invalidateAll narrows it to 0x4.
   */
  public long dirtyFlags = -1;

  @NonNull
  public final MyVideoFileMessageView videoMessageView;
  public VideoMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
  }
  private VideoMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(root, bindingComponent);
    // Slot 0 of the one-slot result is the root, so the root must be this view or the cast throws.
    this.videoMessageView = (gg.veldafen.chat.ui.widgets.MyVideoFileMessageView) bindings[0];
    this.videoMessageView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing under one lock means a setVariable landing mid-pass re-marks the flags
    // and is bound next time.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    gg.veldafen.chat.ui.data.RoomChatMessage paramMessage = this.message;
    gg.veldafen.chat.ui.data.RoomChatMessage prevMessage = this.previousMessage;
    // Example: setPreviousMessage(p) then setVariable(5, m) leave 0x3; 0x3 & 0x7 = 3, so one bind
    // call covers both.
    if ((dirtyFlags & 0x7L) != 0) {
        // Static read kept for its class-initialization side effect
        int state = DefaultBindingFrameLayout.state;
        this.videoMessageView.bind(paramMessage, prevMessage);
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
        // Replaces any pending bits with 0x4 alone, which still passes the 0x7 test in executeBindings().
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (5 == variableId) {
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
        // Other ids return false and leave state untouched.
        variableSet = false;
    }
        return variableSet;
  }

  /**
   * Also reached from setVariable with id 9; raises bit 0x2.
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
