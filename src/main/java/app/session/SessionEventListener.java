/*
 * Single-method callback that is handed a non-null SessionEvent.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

public interface SessionEventListener {

    void onSessionEvent(@NotNull SessionEvent event);
}
