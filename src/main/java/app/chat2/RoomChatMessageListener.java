/*
 * DoubleTapDispatcher for RoomChatMessage items that stores the owning room chat fragment. It
 * overrides nothing, so all dispatch logic comes from the superclass.
 */
package app.chat2;

import app.chat.DoubleTapDispatcher;

import com.dravaro.ui.room.chat.RoomChatFragment;

import gg.veldafen.chat.ui.data.RoomChatMessage;

public final class RoomChatMessageListener extends DoubleTapDispatcher<RoomChatMessage> {
    public final RoomChatFragment fragment;

    public RoomChatMessageListener(RoomChatFragment roomChatFragment) {
        super();
        this.fragment = roomChatFragment;
    }
}
