/*
 * Click listener whose behaviour is chosen by the int passed to its constructor. Each branch reads
 * one fragment's DEFAULT_INDEX into a local and returns, with no other effect.
 */
package app.chat2;

import android.view.View;

import com.dravaro.ui.room.chat.RoomChatFragment;

import gg.veldafen.streamer.ui.user.ProfileFragment;

import feed.HostFragment;

public final class ChatSwitchClickListener implements View.OnClickListener {
    public final int variant;

    public ChatSwitchClickListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        // 0 selects RoomChatFragment, 1 selects HostFragment, and any other value, negative ones
        // included, falls to ProfileFragment.
        switch (variant) {
            case 0:
                {
                    int index = RoomChatFragment.DEFAULT_INDEX;
                    return;
                }
            case 1:
                {
                    int index = HostFragment.DEFAULT_INDEX;
                    return;
                }
            default:
                {
                    int index = ProfileFragment.DEFAULT_INDEX;
                    return;
                }
        }
    }
}
