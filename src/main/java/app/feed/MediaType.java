/*
 * Media kinds, each with a lowercase string that getValue returns, such as "video" for VIDEO.
 */
package app.feed;

import org.jetbrains.annotations.NotNull;

public enum MediaType {

    VIDEO("video"),
    IMAGE("image");
    @NotNull
    public final String getValue() {
        return this.value;
    }

    final private @NotNull
    String value;

    MediaType(String value) {
        this.value = value;
    }
}
