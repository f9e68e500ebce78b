/*
 * Keeps the room chat's character counter and input state in step with the text field after each
 * edit. Only afterTextChanged does any work: it picks one of three InputState values from the
 * current length and getMaxCharCount(). The other two callbacks are empty.
 */
package app.chat2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dravaro.ui.room.chat.RoomChatFragment;

import gg.veldafen.android.R;

public final class ChatInputWatcher implements TextWatcher {
    public final RoomChatFragment fragment;

    public ChatInputWatcher(RoomChatFragment roomChatFragment) {
        this.fragment = roomChatFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int length;
        if (editable != null) {
            length = editable.length();
        } else {
            // A null Editable counts as empty and takes the early-return branch, so the later
            // editable.length() calls run only on non-null input.
            length = 0;
        }
        RoomChatFragment roomChatFragment = fragment;
        if (length == 0) {
            ((TextView) roomChatFragment.getViewById(R.id.character_count)).setText("0/" + roomChatFragment.getMaxCharCount());
            // Empty input passes no metadata and shows "0/" followed by the limit, for example
            // "0/200".
            roomChatFragment.setInputState(RoomChatFragment.InputState.TYPING_INITIALIZED, null);
            return;
        }
        // Only a length exactly equal to the limit selects ERROR_CHAR_LIMIT. With a limit of 200,
        // 200 characters shows "200/200" with the limit message, while 50 characters shows
        // "50/200" as TYPING_IN_PROGRESS.
        if (length == roomChatFragment.getMaxCharCount()) {
            ((TextView) roomChatFragment.getViewById(R.id.character_count)).setText(new StringBuilder().append(editable != null ? Integer.valueOf(editable.length()) : null).append('/').append(roomChatFragment.getMaxCharCount()).toString());
            roomChatFragment.setInputState(RoomChatFragment.InputState.ERROR_CHAR_LIMIT, new RoomChatFragment.InputStateMetaData(editable.length(), null, roomChatFragment.getResources().getString(R.string.chat_max_limit_text)));
        } else {
            ((TextView) roomChatFragment.getViewById(R.id.character_count)).setText(new StringBuilder().append(editable != null ? Integer.valueOf(editable.length()) : null).append('/').append(roomChatFragment.getMaxCharCount()).toString());
            // The in-progress metadata carries the length and the chat_max_time_limit string
            // rather than the character-limit text.
            roomChatFragment.setInputState(RoomChatFragment.InputState.TYPING_IN_PROGRESS, new RoomChatFragment.InputStateMetaData(editable.length(), null, roomChatFragment.getResources().getString(R.string.chat_max_time_limit)));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
