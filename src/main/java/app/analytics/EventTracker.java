/*
 * Contract for recording one named analytics event with a string value.
 */
package app.analytics;

import org.jetbrains.annotations.NotNull;

public interface EventTracker {
    void trackEvent(@NotNull String eventName, @NotNull String eventValue);
}
