/*
 * Binds a chat message, and the message paired with it, onto a single OtherVideoFileMessageView
 * that makes up the whole layout. setVariable or setReplyMessage stores the value in an inherited
 * field, sets a bit in dirtyFlags and requests a rebind. Later, executeBindings takes and clears
 * the flags under the object lock and, if any bit was set, passes both messages to the view in one
 * bindMessage call. Bits 1 and 2 mark the two variables, and bit 4 marks a full invalidation.
 */
package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.data.RoomChatMessage;
import gg.veldafen.chat.ui.widgets.OtherVideoFileMessageView;

public final class OtherVideoFileMessageBinding extends VideoMessageBinding {
  /**
   * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll replaces it
   * with 4.
   */
  public long dirtyFlags = -1L;

  @NonNull
  public final OtherVideoFileMessageView videoMessageView;

  public OtherVideoFileMessageBinding(DataBindingComponent bindingComponent, @NonNull View view) {
    // Asks for a single slot with no id map, so bindings[0] is the root view itself.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null));
  }

  private OtherVideoFileMessageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(view, bindingComponent);
    videoMessageView = (OtherVideoFileMessageView) bindings[0];
    // videoMessageView is the root view. Its plain tag is cleared, while the keyed
    // R.id.dataBinding tag set next stores this binding.
    videoMessageView.setTag(null);
    view.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  // Returns whether bindings are still waiting to be executed.
  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  // Marks every binding dirty and schedules a rebind.
  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // 4 sits above the variable bits 1 and 2, so the mask 7 in executeBindings still sees a full
      // invalidation when no variable was set.
      dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object value) {
    boolean handled = true;
    // Id 5 is stored directly into message and id 9 goes through setReplyMessage; any other id
    // returns false, so callers learn that this binding has no such variable.
    if (5 == variableId) {
      this.message = (RoomChatMessage) value;
      synchronized (this) {
        dirtyFlags |= 1L;
      }
      // Observers are notified and the rebind is requested outside the lock, so no listener code
      // runs while this binding is locked.
      notifyChange();
      requestRebind();
    } else if (9 == variableId) {
      setReplyMessage((RoomChatMessage) value);
    } else {
      handled = false;
    }
    return handled;
  }

  public final void setReplyMessage(RoomChatMessage ReplyMessage) {
    this.previousMessage = ReplyMessage;
    synchronized (this) {
      dirtyFlags |= 2L;
    }
    notifyChange();
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and zeroing the flags in one locked step means a setter running during binding
      // sets a fresh bit for another pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    RoomChatMessage message = this.message;
    RoomChatMessage previousMessage = this.previousMessage;
    // Example: setting both variables leaves the flags at 3, 3 & 7 is nonzero, and bindMessage
    // runs once for both changes rather than once per setter.
    if (((dirtyFlags & 7L) != 0L)) {
      videoMessageView.bindMessage(message, previousMessage);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to handle.
    return false;
  }
}
