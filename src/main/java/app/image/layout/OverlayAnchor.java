/*
 * Eleven positions: center, four edges, four corners and two bottom-corner variants.
 */
package app.image.layout;

public enum OverlayAnchor {
    CENTER,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT_WITH_INFO_BAR,
    BOTTOM_RIGHT_DONATION
}
