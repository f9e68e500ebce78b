/*
 * Rounded-rectangle overlay with both radii fixed at 0.0, so any two instances are equal and print
 * identically.
 */
package app.balloon;

import org.jetbrains.annotations.NotNull;

public final class BalloonOverlayRoundRect extends BalloonOverlay {

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BalloonOverlayRoundRect)) {
            return false;
        }
        // Both radii are always 0.0
        if (Float.compare(0.0f, 0.0f) != 0) {
            return false;
        }
        return Float.compare(0.0f, 0.0f) == 0;
    }

    public int hashCode() {
        // Combines the bits of the two radii as x*31 + y; with both radii at 0, every instance
        // gets 0*31 + 0 = 0.
        return (Float.floatToIntBits(0.0f) * 31) + Float.floatToIntBits(0.0f);
    }

    @NotNull
    public String toString() {
        return "BalloonOverlayRoundRect(radiusX=0.0, radiusY=0.0)";
    }
}
