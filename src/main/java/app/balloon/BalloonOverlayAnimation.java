/*
 * Choice of overlay animation: either none or a fade.
 */
package app.balloon;

public enum BalloonOverlayAnimation {
    NONE,
    FADE
}
