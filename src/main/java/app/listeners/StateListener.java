/*
 * Callback contract for a named boolean state that changes, plus a reset hook.
 */
package app.listeners;

import org.jetbrains.annotations.NotNull;

public interface StateListener {

    void notifyChanged(@NotNull String state, boolean value);

    void reset();
}
