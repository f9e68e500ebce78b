package app.chat.listener;

import gg.veldafen.chat.ui.data.RoomChatMessage;

/**
 * Told when a message row of the room chat is tapped or long-pressed.
 */
public interface ChatMessageClickListener {
    void onMessageClick(RoomChatMessage message);
}
