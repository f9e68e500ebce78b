/*
 * Holds the current and previous chat message for a file message row, over a root with no observed
 * fields.
 */
package app.chat.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.data.RoomChatMessage;

public abstract class FileMessageBinding extends ViewDataBinding {
  public RoomChatMessage message;

  public RoomChatMessage previousMessage;

  public FileMessageBinding(View root, Object bindingComponent) {
    super(bindingComponent, root, 0);
  }
}
