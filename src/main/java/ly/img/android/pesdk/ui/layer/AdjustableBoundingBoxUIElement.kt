/*
 * Extends the corner-edged bounding box with two extra touchable lines, one centred vertically on
 * the left side and one on the right, which share the ELEMENT_ADJUST id.
 */
package ly.img.android.pesdk.ui.layer

class AdjustableBoundingBoxUIElement : BoundingBoxUIElement() {
    val adjusterLines: List<LineUIElement>

    init {
        adjusterLines = List(2) {
            // The thickness is twice the frame lines' thickness, and the length is
            // LINE_LENGTH_IN_DP scaled by uiDensity.
            LineUIElement(EdgeUIElement.EDGE_COLOR, LINE_THICKNESS_IN_DP * 2f).also { line ->
                line.width = LINE_LENGTH_IN_DP * uiDensity
                line.isTouchable = true
                line.isVisible = true
                relativePivot[0] = 0.5f
                relativePivot[1] = 0.5f
                line.rotation = 90f
            }
        }.alsoAddTo(elements)
        // Raising minHeight by the line length keeps the box tall enough to hold a full adjuster
        // line.
        minHeight += LINE_LENGTH_IN_DP * uiDensity

        adjusterLines[0].id = ELEMENT_ADJUST
        adjusterLines[1].id = ELEMENT_ADJUST
    }

    override fun onSize(width: Float, height: Float) {
        super.onSize(width, height)

        adjusterLines[0].also {
            it.x = LINE_THICKNESS_IN_DP / 2f
            // Subtracting half the line's width centres it on height / 2; for example, height 300
            // and width 56 give y = 122.
            it.y = height / 2f - it.width / 2f
        }
        adjusterLines[1].also {
            it.x = LINE_THICKNESS_IN_DP / 2f + width
            it.y = height / 2f - it.width / 2f
        }
    }

    companion object {
        @JvmField
        var LINE_LENGTH_IN_DP = 28f

        @JvmField
        val ELEMENT_ADJUST = UIGroupElement.generateID()
    }
}
