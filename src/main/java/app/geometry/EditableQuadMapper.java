/*
 * Keeps four corner points of a unit square and maps them into view space. mapCorners scales each
 * coordinate by 100 over the view size, shifts it by minus origin over view size, and returns a
 * new array without changing the stored corners. resize rescales origin to the new size before
 * storing that size.
 */
package app.geometry;

import android.graphics.PointF;

public final class EditableQuadMapper {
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
        // Example: with viewSize (200, 50) and origin (20, 10), corner (1, 1) becomes (0.5, 2)
        // after this scaling and (0.4, 1.8) after the shift.
        bottomLeft.x /= (viewSize.x / 100.0f);
        bottomLeft.y /= (viewSize.y / 100.0f);
        bottomRight.x /= (viewSize.x / 100.0f);
        bottomRight.y /= (viewSize.y / 100.0f);
        topLeft.x /= (viewSize.x / 100.0f);
        topLeft.y /= (viewSize.y / 100.0f);
        topRight.x /= (viewSize.x / 100.0f);
        topRight.y /= (viewSize.y / 100.0f);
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

    public final void resize(float width, float height) {
        // Divides by new size over old size, so an origin of 20 at width 100 becomes 10 at width
        // 200. This must come before viewSize is replaced. A zero width or height gives infinity
        // or NaN in floats, not an exception.
        origin.x /= (width / viewSize.x);
        origin.y /= (height / viewSize.y);
        viewSize = new PointF(width, height);
    }
}
