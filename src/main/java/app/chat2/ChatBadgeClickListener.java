/*
 * Click listener whose onClick reads RoomChatFragment.DEFAULT_INDEX into a local and changes
 * nothing else.
 */
package app.chat2;

import android.view.View;

import com.dravaro.ui.room.chat.RoomChatFragment;

public final class ChatBadgeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int index = RoomChatFragment.DEFAULT_INDEX;
    }
}
