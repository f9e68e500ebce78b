/*
 * Lists stream source channels, each tied to a fixed lowercase key that getChannelName returns
 * unchanged.
 */
package chat.events;

import org.jetbrains.annotations.NotNull;

public enum StreamChannel {
    DEFAULT("default"), YOUTUBE("youtube"), FACEBOOK("facebook"), CUSTOM("custom");

    @NotNull
    private final String channelName;

    StreamChannel(String key) {
        this.channelName = key;
    }

    @NotNull
    public final String getChannelName() {
        return this.channelName;
    }
}
