package com.dravaro.util

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A drag that starts mostly across the list's own direction (e.g. swiping a carousel inside a
 * vertical feed) does not scroll the list, so one gesture scrolls in one direction only.
 */
fun RecyclerView.enableSingleScrollDirection() {
    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        private var initialX = 0f
        private var initialY = 0f

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = e.x
                    initialY = e.y
                }
                MotionEvent.ACTION_MOVE -> if (rv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val dx = abs(e.x - initialX)
                    val dy = abs(e.y - initialY)
                    val vertical = rv.layoutManager?.canScrollVertically() == true
                    if (if (vertical) dx > dy else dy > dx) rv.stopScroll()
                }
            }
            return false
        }
    })
}
