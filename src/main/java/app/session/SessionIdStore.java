/*
 * Read and write access to one session identifier string; setSessionId accepts only non-null
 * values.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

public interface SessionIdStore {
    String getSessionId();

    void setSessionId(@NotNull String sessionId);
}
