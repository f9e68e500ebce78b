/*
 * Subclass of ThrottledChatMessageClickListener that only adds a reference to its room chat
 * fragment; all of its behaviour is inherited.
 */
package app.chat2;

import app.chat.ThrottledChatMessageClickListener;

import com.dravaro.ui.room.chat.RoomChatFragment;

public final class RoomChatCallback extends ThrottledChatMessageClickListener {
    public final RoomChatFragment fragment;

    public RoomChatCallback(RoomChatFragment roomChatFragment) {
        super();
        this.fragment = roomChatFragment;
    }
}
