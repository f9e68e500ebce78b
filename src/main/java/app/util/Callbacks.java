/*
 * Callbacks with one no-op implementation, shared through the EMPTY constant.
 */
package app.util;

import org.jetbrains.annotations.NotNull;

public interface Callbacks {

    public static final class EmptyCallbacks implements Callbacks {

        public static final @NotNull EmptyCallbacks EMPTY;

        static {
            EMPTY = new EmptyCallbacks();
        }
    }
}
