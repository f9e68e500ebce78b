/*
 * Callback that receives a non-null SessionDetails value.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

public interface SessionDetailsListener {

    void onSessionDetails(@NotNull SessionDetails sessionDetails);
}
