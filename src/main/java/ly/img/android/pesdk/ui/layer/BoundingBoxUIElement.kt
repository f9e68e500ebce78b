/*
 * Builds a rectangular frame from four corner edge elements and four connecting lines, all kept as
 * children of this group. The corners are created with their own ids so touches can be told apart.
 * Each call to onSize moves three corners to the new size, then sets every line between the local
 * bounds of the two corners it joins, trimmed by a fixed gap at each end. Reported world width and
 * height include padding on both sides.
 */
package ly.img.android.pesdk.ui.layer

/**
 * A element with a Bounding box and edges in the corners.
 *
 */
open class BoundingBoxUIElement : UIGroupElement() {
    private val edgeTopLeft: TouchableUIElement
    private val edgeTopRight: TouchableUIElement
    private val edgeBottomLeft: TouchableUIElement
    private val edgeBottomRight: TouchableUIElement
    private val lines: List<LineUIElement>

    init {
        // alsoAddTo both registers the corner as a child and returns it for the field.
        edgeTopLeft = alsoAddTo(
            EdgeUIElement(
                EdgeUIElement.Type.TOP_LEFT
            ).also { it.id = ELEMENT_TOP_LEFT }, elements
        )
        edgeTopRight = alsoAddTo(
            EdgeUIElement(
                EdgeUIElement.Type.TOP_RIGHT
            ).also { it.id = ELEMENT_TOP_RIGHT }, elements
        )
        edgeBottomLeft = alsoAddTo(
            EdgeUIElement(
                EdgeUIElement.Type.BOTTOM_LEFT
            ).also { it.id = ELEMENT_BOTTOM_LEFT }, elements
        )
        edgeBottomRight = alsoAddTo(
            EdgeUIElement(
                EdgeUIElement.Type.BOTTOM_RIGHT
            ).also { it.id = ELEMENT_BOTTOM_RIGHT }, elements
        )

        // The order matters, because onSize treats index 0 as top, 1 as bottom, 2 as left and 3 as
        // right.
        lines = List(4) {
            LineUIElement(thickness = LINE_THICKNESS_IN_DP)
        }.alsoAddTo(elements)

        // The minimum size fits two corners plus a gap beside each. Using the 5 dp gap, both gaps
        // add 10 dp, which is 20 px at uiDensity 2, on top of the two edge sizes.
        minWorldWidth = (EdgeUIElement.EDGE_WIDTH_IN_DP * 2 + EDGE_LINE_GAP_IN_DP * 2) * uiDensity
        minWorldHeight = (EdgeUIElement.EDGE_HEIGHT_IN_DP * 2 + EDGE_LINE_GAP_IN_DP * 2) * uiDensity

        relativePivot[0] = 0.5f
        relativePivot[1] = 0.5f
    }

    /**
     * The top-left corner is not repositioned here, so it stays at the position it already has
     * while the other three follow the new size.
     */
    override fun onSize(width: Float, height: Float) {

        edgeTopRight.also {
            it.x = width
            it.y = 0f
        }
        edgeBottomRight.also {
            it.x = width
            it.y = height
        }
        edgeBottomLeft.also {
            it.x = 0f
            it.y = height
        }

        // Corners are placed above, so their bounds are read only after they have moved.
        lines[0].also {
            val topLeftBounds = edgeTopLeft.obtainLocalBounds()
            val topRightBounds = edgeTopRight.obtainLocalBounds()
            // The top line starts at the top-left corner's right side plus the gap and ends at the
            // top-right corner's left side minus the gap. At 10 px per gap, corners ending at 30
            // and starting at 170 give a line from 40 to 160.
            it.setPos(
                x1 = topLeftBounds.right + EDGE_LINE_GAP_IN_DP * uiDensity,
                y1 = topLeftBounds.top,
                x2 = topRightBounds.left - EDGE_LINE_GAP_IN_DP * uiDensity,
                y2 = topRightBounds.top,
                direction = LineUIElement.ThicknessDirection.TOP
            )
            // Each obtained bounds rectangle is pooled and goes back right after use.
            topLeftBounds.recycle()
            topRightBounds.recycle()
        }

        lines[1].also {
            val bottomLeftBounds = edgeBottomLeft.obtainLocalBounds()
            val bottomRightBounds = edgeBottomRight.obtainLocalBounds()
            it.setPos(
                x1 = bottomLeftBounds.right + EDGE_LINE_GAP_IN_DP * uiDensity,
                y1 = bottomLeftBounds.bottom,
                x2 = bottomRightBounds.left - EDGE_LINE_GAP_IN_DP * uiDensity,
                y2 = bottomRightBounds.bottom,
                direction = LineUIElement.ThicknessDirection.TOP
            )
            bottomLeftBounds.recycle()
            bottomRightBounds.recycle()
        }
        lines[2].also {
            val topLeftBounds = edgeTopLeft.obtainLocalBounds()
            val bottomLeftBounds = edgeBottomLeft.obtainLocalBounds()
            it.setPos(
                x1 = topLeftBounds.left,
                y1 = topLeftBounds.bottom + EDGE_LINE_GAP_IN_DP * uiDensity,
                x2 = bottomLeftBounds.left,
                y2 = bottomLeftBounds.top - EDGE_LINE_GAP_IN_DP * uiDensity,
                direction = LineUIElement.ThicknessDirection.TOP
            )
            topLeftBounds.recycle()
            bottomLeftBounds.recycle()
        }
        lines[3].also {
            val topRightBounds = edgeTopRight.obtainLocalBounds()
            val bottomRightBounds = edgeBottomRight.obtainLocalBounds()
            // The right line runs from the bottom-right corner up to the top-right corner, while
            // the left line runs from top to bottom.
            it.setPos(
                x1 = bottomRightBounds.right,
                y1 = bottomRightBounds.top - EDGE_LINE_GAP_IN_DP * uiDensity,
                x2 = topRightBounds.right,
                y2 = topRightBounds.bottom + EDGE_LINE_GAP_IN_DP * uiDensity,
                direction = LineUIElement.ThicknessDirection.TOP
            )
            topRightBounds.recycle()
            bottomRightBounds.recycle()
        }

    }

    /**
     * The getter adds 2 × PADDING_IN_DP × uiDensity, but the setter stores the value without it.
     * So at uiDensity 2, setting 100 reads back as 132.
     */
    override var worldHeight: Float
        get() = super.worldHeight + PADDING_IN_DP * uiDensity * 2
        set(value) {
            super.worldHeight = value
        }

    /**
     * Width follows the same rule as height, so padding is added on read and never stored.
     */
    override var worldWidth: Float
        get() = super.worldWidth + PADDING_IN_DP * uiDensity * 2
        set(value) {
            super.worldWidth = value
        }

    companion object {
        @JvmStatic
        val PADDING_IN_DP = 8f
        @JvmStatic
        val EDGE_LINE_GAP_IN_DP = 5f
        @JvmStatic
        val LINE_THICKNESS_IN_DP = 2f

        /**
         * Each corner gets its own generated id, so a hit can be matched to the corner that was
         * touched.
         */
        @JvmStatic
        val ELEMENT_TOP_LEFT = UIGroupElement.generateID()
        @JvmStatic
        val ELEMENT_TOP_RIGHT = UIGroupElement.generateID()
        @JvmStatic
        val ELEMENT_BOTTOM_LEFT = UIGroupElement.generateID()
        @JvmStatic
        val ELEMENT_BOTTOM_RIGHT = UIGroupElement.generateID()
    }
}
