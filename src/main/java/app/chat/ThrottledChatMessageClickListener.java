/*
 * Lets through at most one chat message click per 500 ms, then toggles a reaction on the message
 * through the room chat fragment, first recording an emoji_click reaction event when the message
 * had no reactions.
 */
package app.chat;

import android.os.SystemClock;

import app.chat.listener.ChatMessageClickListener;
import app.chat2.RoomChatCallback;

import com.dravaro.ui.room.chat.RoomChatFragment;
import com.dravaro.util.RoomChatEventTrackerHelper;

import gg.veldafen.chat.ui.data.RoomChatMessage;

import java.util.Map;

public abstract class ThrottledChatMessageClickListener implements ChatMessageClickListener {
    public final int debounceInterval;
    public long lastClickTime;

    @Override
    public final void onMessageClick(RoomChatMessage message) {
        // The window counts from the last accepted click: with the last at 10,000 ms, a click at
        // 10,300 is dropped and one at 10,600 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // The concrete listener holds the fragment that handles the click.
        RoomChatCallback callback = (RoomChatCallback) this;
        Map<?, ?> userReaction = message != null ? message.getUserReaction() : null;
        RoomChatFragment fragment = callback.fragment;
        // A null or empty reaction map counts as no reactions yet.
        if (userReaction == null || userReaction.isEmpty()) {
            RoomChatEventTrackerHelper tracker = fragment.getEventTracker();
            if (tracker != null) {
                tracker.trackAddChatReaction(fragment.getRoomInfo(), "emoji_click", message == null ? null : message.getPushKey());
            }
        }
        fragment.toggleReaction(message);
    }

    public ThrottledChatMessageClickListener() {
        debounceInterval = 500;
    }
}
