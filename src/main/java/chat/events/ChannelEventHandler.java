/*
 * Callback receiving a stream channel, a chat event type and a string payload.
 */
package chat.events;

import org.jetbrains.annotations.NotNull;

public interface ChannelEventHandler {
    void onChannelEvent(@NotNull StreamChannel streamChannel, @NotNull ChatEventType chatEventType, @NotNull String payload);
}
