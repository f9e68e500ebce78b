/*
 * Circle overlay whose radius is fixed at 0.0, so any two instances are equal and print the same
 * text.
 */
package app.balloon;

import org.jetbrains.annotations.NotNull;

public final class BalloonOverlayCircle extends BalloonOverlay {

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BalloonOverlayCircle)) {
            return false;
        }
        // The radius is always 0.0
        return Float.compare(0.0f, 0.0f) == 0;
    }

    /**
     * floatToIntBits(0.0f) is 0, so every instance hashes to 0, which is consistent with equals.
     */
    public int hashCode() {
        return Float.floatToIntBits(0.0f);
    }

    @NotNull
    public String toString() {
        return "BalloonOverlayCircle(radius=0.0)";
    }
}
