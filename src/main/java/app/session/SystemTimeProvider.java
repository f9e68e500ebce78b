/*
 * Supplies wall-clock time in microseconds through one shared instance.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

public final class SystemTimeProvider implements OverlayItemClickAction {

    @NotNull
    public static final SystemTimeProvider INSTANCE = new SystemTimeProvider();

    @Override
    public long currentTimeMicros() {
        // Only millisecond precision: 1500 ms gives 1500000, so the last three digits are zero.
        return System.currentTimeMillis() * 1000L;
    }
}
