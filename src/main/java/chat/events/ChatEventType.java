/*
 * Lists chat and room event kinds, each bound to a fixed string key that getEventName returns
 * unchanged.
 */
package chat.events;

import org.jetbrains.annotations.NotNull;

public enum ChatEventType {
    DEFAULT("default_event"), CHAT("chat"), DONATION("donation"), SUBSCRIPTION("subscription"),
    STATS("stats"), RECONNECT("force_reconnect"), JOIN_ROOM("room.join"), LEAVE_ROOM("room.leave"),
    EMPTY_ROOM("room.empty"), KICK_ROOM("room.kick"), MUTE_ROOM("room.mute"), CLUB_ROLE_CHANGE("club.changeRole"),
    UPDATE_PUBLISHER("room.updatePublisher"), SWITCH_TO_HOST("room.switchToHost"), SWITCH_TO_AUDIENCE("room.switchToAudience"),
    ROOM_UPDATE_MEMBERS("room.memberListUpdate"), ROOM_UPDATE("room.update"), ROOM_TOGGLE_AUDIENCE("room.toggleAudience"),
    /**
     * The two audience-toggle constants differ in their keys only by the v2 suffix, so they stay
     * distinct values.
     */
    ROOM_TOGGLE_AUDIENCE_V2("room.toggleAudiencev2");

    @NotNull
    private final String eventName;

    /**
     * Declaration order fixes ordinal values, so reordering constants changes ordinal() and
     * compareTo results.
     */
    ChatEventType(String key) {
        this.eventName = key;
    }

    @NotNull
    public final String getEventName() {
        return this.eventName;
    }
}
