package com.dravaro.util;

import com.dravaro.service.event.RoomEvent;
import com.dravaro.service.event.RoomRxBus;

import java.util.Objects;

/**
 * The object having utility functions for stream room
 */
public final class RoomCommonUtils {
    public static final RoomCommonUtils instance = new RoomCommonUtils();

    /**
     * Get joined channel key if it existed
     * @return channel key if current channel is opening
     *          empty string if not
     */
    public final String getJoinedChannelKey() {
        String key;
        Object event = RoomRxBus.INSTANCE.getLatest();
        if(event != null && event instanceof RoomEvent) {
            RoomEvent roomEvent = (RoomEvent) event;
            // Only a joined event yields its key; a latest event that is not joined, a null key,
            // or no RoomEvent at all all give an empty string, so callers never receive null.
            key = roomEvent.isJoined() ? roomEvent.getChannelKey() : "";
            if(key == null) {
                key = "";
            }
        } else {
            key = "";
        }
        return key;
    }

    /**
     * Check if a channel other than the one passed in is currently joined
     * @param channel is a key of channel we want to open
     * @return TRUE if another channel is currently joined
     */
    public final boolean isInOtherChannel(String channel) {
        boolean hasOpeningChannel;
        Object event = RoomRxBus.INSTANCE.getLatest();
        if(event != null && event instanceof RoomEvent) {
            RoomEvent roomEvent = (RoomEvent) event;
            // No RoomEvent, or one that is not joined, gives false; a joined event gives true only
            // when its key does not match the passed channel.
            hasOpeningChannel = !Objects.equals(roomEvent.getChannelKey(), channel) && roomEvent.isJoined();
        } else {
            hasOpeningChannel = false;
        }

        return hasOpeningChannel;
    }
}
