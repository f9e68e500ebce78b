/*
 * Makes a ViewPager take the height of its tallest attached page view instead of its parent's
 * height. Each child is measured with an open height, and the largest result becomes an exact
 * height spec.
 */
package com.lanvora.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose height wraps its tallest page (the profile's accounts/payments tabs). */
class TurnipWrapContentViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            height = maxOf(height, child.measuredHeight)
        }
        // Children 300 and 520 px tall give EXACTLY 520. With no children, or only zero-height
        // ones, the parent's own spec is kept.
        val spec = if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
