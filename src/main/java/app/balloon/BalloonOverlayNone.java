/*
 * Stateless overlay variant that is shared through its singleton INSTANCE.
 */
package app.balloon;

public final class BalloonOverlayNone extends BalloonOverlay {
    public static final BalloonOverlayNone INSTANCE = new BalloonOverlayNone();
}
