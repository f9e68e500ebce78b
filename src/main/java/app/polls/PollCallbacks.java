/*
 * Callback contract for four poll events keyed by id; only onPollUpdated also passes a string
 * value.
 */
package app.polls;

import org.jetbrains.annotations.NotNull;

public interface PollCallbacks {
    void onPollUpdated(@NotNull final String id, @NotNull final String value);
    void onPollOpened(@NotNull final String id);
    void onPollClosed(@NotNull final String id);
    void onPollDeleted(@NotNull final String id);
}
