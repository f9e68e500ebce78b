// Stand-in for com.romandanylyk:pageindicatorview (not served): one dot per page, the selected one
// filled; follows a ViewPager when given one. Animations are not drawn.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rd.animation.type.AnimationType

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4f * resources.displayMetrics.density
    private var count = 0
    private var selection = 0
    private var animationType = AnimationType.NONE

    fun setCount(count: Int) {
        this.count = count
        requestLayout()
        invalidate()
    }

    fun setSelection(position: Int) {
        selection = position
        invalidate()
    }

    fun setAnimationType(type: AnimationType) {
        animationType = type
    }

    fun setViewPager(pager: ViewPager?) {
        pager ?: return
        setCount(pager.adapter?.count ?: 0)
        setSelection(pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setSelection(position)
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This ignores the parent's measure specs, unlike the library view, which honours them.
        setMeasuredDimension((radius * 3 * count.coerceAtLeast(1)).toInt(), (radius * 2).toInt() + 2)
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            // The library fills every dot in its selected or unselected colour, but this stub
            // outlines unselected dots in dark grey.
            paint.style = if (i == selection) Paint.Style.FILL else Paint.Style.STROKE
            paint.color = Color.DKGRAY
            canvas.drawCircle(radius * (1.5f + 3 * i), radius + 1, radius, paint)
        }
    }
}
