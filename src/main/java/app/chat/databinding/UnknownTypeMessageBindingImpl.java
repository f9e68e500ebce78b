/*
 * Binds a row whose root is an UnknownTypeMessageView. setVariable with id 5 or 9 stores the
 * message or the reply message and raises bit 0x1 or 0x2, and requestRebind schedules a pass.
 * executeBindings then hands both to the view's bind, with replyMessage as the second argument.
 */
package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.chat.listeners.DefaultBindingFrameLayout;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.data.RoomChatMessage;
import gg.veldafen.chat.ui.widgets.UnknownTypeMessageView;

public final class UnknownTypeMessageBindingImpl extends UnknownTypeMessageBinding {

  /**
   * All bits are set at first; the constructor's invalidateAll then leaves only 0x4.
   */
  public long dirtyFlags = -1;

  public UnknownTypeMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The view is read straight from slot 0 of a one-slot mapBindings result because it must reach
    // the superclass constructor before this constructor can run anything else.
    super(bindingComponent, root
        , (UnknownTypeMessageView) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
    this.messageView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    // Snapshot and reset share one lock so a setter racing this pass keeps its bit for the next
    // one.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    gg.veldafen.chat.ui.data.RoomChatMessage paramMessage = this.message;
    gg.veldafen.chat.ui.data.RoomChatMessage prevMessage = this.replyMessage;
    if ((dirtyFlags & 0x7L) != 0) {
        UnknownTypeMessageView view = this.messageView;
        // Static read kept for its class-initialization side effect
        int state = DefaultBindingFrameLayout.state;
        view.bind(paramMessage, prevMessage);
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
        // Overwrites 0x1 and 0x2 rather than adding to them; 0x4 still satisfies the 0x7 test.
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
        setReplyMessage((gg.veldafen.chat.ui.data.RoomChatMessage) variable);
    }
    else {
        variableSet = false;
    }
        return variableSet;
  }

  public void setReplyMessage(gg.veldafen.chat.ui.data.RoomChatMessage ReplyMessage) {
    this.replyMessage = ReplyMessage;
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
