/*
 * Maps AppBarLayout scroll offsets to EXPANDED, COLLAPSED or IDLE and calls onStateChanged only
 * when the state changes. The call happens before state is updated, so the callback still sees the
 * old value in the field.
 */
package app.analytics2

import com.google.android.material.appbar.AppBarLayout

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first offset of 0 reports EXPANDED, but a first mid-range offset
     * reports nothing.
     */
    var state = AppBarState.IDLE

    /**
     * Triggers on scrolling
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        if (offset == 0) {
            if (state != AppBarState.EXPANDED) {
                onStateChanged(AppBarState.EXPANDED)
                state = AppBarState.EXPANDED
            }
        } else if (Math.abs(offset) >= appBarLayout.totalScrollRange) {
            // Compares the absolute offset, so an offset of -200 with a totalScrollRange of 200
            // counts as COLLAPSED.
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(AppBarState.COLLAPSED)
                state = AppBarState.COLLAPSED
            }
        } else {
            if (state != AppBarState.IDLE) {
                onStateChanged(AppBarState.IDLE)
                state = AppBarState.IDLE
            }
        }
    }

    abstract fun onStateChanged(state: AppBarState?)
    enum class AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }
}
