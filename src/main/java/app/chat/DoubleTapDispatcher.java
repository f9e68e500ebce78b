package app.chat;

/**
 * Base of the room chat's per-item listeners (RoomChatMessageListener extends it over
 * RoomChatMessage). The code gives the base no members of its own: subclasses carry what they
 * act on.
 */
public abstract class DoubleTapDispatcher<T> {
    public DoubleTapDispatcher() {
    }
}
