/*
 * Sizes a TextureView to the width:height ratio set through setAspectRatio, shrinking one side so
 * the view fits inside the bounds its parent offers. When either ratio part is zero, it takes the
 * full offered size.
 */
package com.lanvora.customview

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class AutoFitTextureView(
    context: Context,
    attrs: AttributeSet?
) : TextureView(context, attrs, 0) {

    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0

    fun setAspectRatio(width: Int, height: Int) {
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    /**
     * Keeps the measured size at the configured aspect ratio, fitting inside the given bounds.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // With integer math and a 4:3 ratio, 1080x1920 offered gives 1080 < 1920*4/3 = 2560,
            // so the view measures 1080x810. With 1920x1080 offered, 1920 is not below 1440,
            // giving 1440x1080.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}
