/*
 * Receives one event as a channel name, an event name and a data string, all declared non-null.
 */
package events;

import org.jetbrains.annotations.NotNull;

public interface ChannelCallback {
	public void onEvent(@NotNull String channelName, @NotNull String eventName, @NotNull String data);
}
