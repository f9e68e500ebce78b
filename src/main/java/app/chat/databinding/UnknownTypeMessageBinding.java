/*
 * Holds an UnknownTypeMessageView plus the message and replyMessage fields a subclass passes to
 * it; the view is final and the 0 given to super means no observed fields.
 */
package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.data.RoomChatMessage;
import gg.veldafen.chat.ui.widgets.UnknownTypeMessageView;

public abstract class UnknownTypeMessageBinding extends ViewDataBinding {
  public RoomChatMessage message;

  public RoomChatMessage replyMessage;

  @NonNull
  public final UnknownTypeMessageView messageView;

  public UnknownTypeMessageBinding(Object bindingComponent, View root, UnknownTypeMessageView messageView) {
    super(bindingComponent, root, 0);
    this.messageView = messageView;
  }
}
