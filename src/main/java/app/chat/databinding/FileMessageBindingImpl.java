/*
 * Binds a file message row whose root is itself a MyFileMessageView. setVariable or
 * setPreviousMessage store a message and raise a dirty bit, requestRebind schedules a pass, and
 * executeBindings hands both stored messages to the view's bind. Bits 0x1 and 0x2 mark the two
 * variables and 0x4 marks a full invalidation.
 */
package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.chat.listeners.DefaultBindingFrameLayout;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.data.RoomChatMessage;
import gg.veldafen.chat.ui.widgets.MyFileMessageView;

public final class FileMessageBindingImpl extends FileMessageBinding {

  /**
   * Begins as -1 so every bit is set; the constructor's invalidateAll then replaces it with 0x4.
   */
  public long dirtyFlags = -1;

  @NonNull
  public final MyFileMessageView fileMessageView;
  public FileMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot and no id map: only the root is captured, at slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
  }
  private FileMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(root, bindingComponent);
    this.fileMessageView = (gg.veldafen.chat.ui.widgets.MyFileMessageView) bindings[0];
    this.fileMessageView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    // Takes and clears the bits under the lock, so a setter that runs after the snapshot raises
    // its bit again and earns another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    gg.veldafen.chat.ui.data.RoomChatMessage paramMessage = this.message;
    gg.veldafen.chat.ui.data.RoomChatMessage prevMessage = this.previousMessage;
    // Any of the three bits triggers a bind; for example, setVariable(5, m) alone gives 0x1 & 0x7
    // = 1, and bind still receives both messages, null for one never set.
    if ((dirtyFlags & 0x7L) != 0) {
        // Static read kept for its class-initialization side effect
        int state = DefaultBindingFrameLayout.state;
        this.fileMessageView.bind(paramMessage, prevMessage);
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
        // Unknown ids leave the fields and bits untouched and report false.
        variableSet = false;
    }
        return variableSet;
  }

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
