/*
 * Maps four corner points, stored as x, y pairs of a unit square, into view space without changing
 * the stored corners. Each coordinate is multiplied by 100 and divided by the view size, then
 * shifted by minus origin over view size.
 */
package app.geometry;

import android.graphics.PointF;

public final class QuadCornerMapper {
    /**
     * Read in pairs as bottom-left, bottom-right, top-left and top-right, the same order as the
     * array that mapCorners returns.
     */
    public final float[] corners = {
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    };

    public PointF viewSize = new PointF(100.0f, 100.0f);
    public PointF origin = new PointF(0.0f, 0.0f);

    public final float[] mapCorners() {
        PointF bottomLeft = new PointF(corners[0], corners[1]);
        PointF bottomRight = new PointF(corners[2], corners[3]);
        PointF topLeft = new PointF(corners[4], corners[5]);
        PointF topRight = new PointF(corners[6], corners[7]);

        bottomLeft.x /= (viewSize.x / 100.0f);
        bottomLeft.y /= (viewSize.y / 100.0f);
        bottomRight.x /= (viewSize.x / 100.0f);
        bottomRight.y /= (viewSize.y / 100.0f);
        topLeft.x /= (viewSize.x / 100.0f);
        topLeft.y /= (viewSize.y / 100.0f);
        topRight.x /= (viewSize.x / 100.0f);
        topRight.y /= (viewSize.y / 100.0f);

        // Example: with origin (50, 0) and viewSize (100, 100), the scaling changes nothing and
        // the shift is -0.5 across and 0 down, so corner (1, 0) maps to (0.5, 0).
        float offsetLeft = -origin.x / viewSize.x;
        float offsetTop = -origin.y / viewSize.y;

        bottomLeft.x += offsetLeft;
        bottomLeft.y += offsetTop;
        bottomRight.x += offsetLeft;
        bottomRight.y += offsetTop;
        topLeft.x += offsetLeft;
        topLeft.y += offsetTop;
        topRight.x += offsetLeft;
        topRight.y += offsetTop;

        return new float[]{
            bottomLeft.x, bottomLeft.y,
            bottomRight.x, bottomRight.y,
            topLeft.x, topLeft.y,
            topRight.x, topRight.y
        };
    }
}
