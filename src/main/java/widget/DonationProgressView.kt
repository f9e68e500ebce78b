package widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The scrolling panel of the expanded stream overlay (chat, donations, subscribers): a
 * FrameLayout whose height is capped at maxHeight (no cap while 0).
 */
class DonationProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /** Lets the children draw over the padding so lists scroll to the panel's edge. */
    fun setup() {
        clipToPadding = false
        clipChildren = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val capped = if (maxHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(
                minOf(View.MeasureSpec.getSize(heightMeasureSpec).takeIf { it > 0 } ?: maxHeight, maxHeight),
                View.MeasureSpec.AT_MOST
            )
        } else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, capped)
    }
}
