/*
 * A RecyclerView that treats every touch down as a stop. It halts the scroll of the view found
 * under R.id.rvZaps, releases the holders in the visible range and consumes the event, while other
 * actions get normal RecyclerView handling. An idle listener is attached at construction, and
 * setZapList keeps its own copy of the given items.
 */
package com.dravaro.ui.views.recyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.zap.FeedChainItem
import gg.veldafen.android.R
import ui.scroll.RecyclerIdleListener
import feed.BaseFeedHolder

class TPRecyclerView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?
) : RecyclerView(context!!, attrs) {

    var initilized = false
    /**
     * Holds the rvZaps lookup, so findViewById runs only until it has returned a non-null view and
     * later touches reuse the stored one.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private val zapList = ArrayList<FeedChainItem>()

    companion object {
        const val INITIAL_STATE = 0
    }

    init {
        this.addOnScrollListener(RecyclerIdleListener(this))
    }

    /**
     * Calls release() on every holder from the first to the last visible position. Needs a
     * LinearLayoutManager and BaseFeedHolder holders, or the casts throw.
     */
    fun updateVisibleHolders() {
        // With no LinearLayoutManager both ends fall back to 0, so the loop visits only position
        // 0.
        val firstItemPosition =
            (this.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0
        val lastItemPosition =
            (this.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition() ?: 0
        for (pos in firstItemPosition..lastItemPosition) {
            (this.findViewHolderForAdapterPosition(pos) as BaseFeedHolder?)?.release()
        }
    }

    // A touch down stops the running scroll and consumes the event.
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> {
                ((viewCache[R.id.rvZaps] ?: findViewById<View>(R.id.rvZaps)?.also {
                    viewCache[R.id.rvZaps] = it
                }) as TPRecyclerView).stopScroll()
                updateVisibleHolders()
                // Returning here means super.onTouchEvent never receives this DOWN.
                return true
            }

        }
        return super.onTouchEvent(motionEvent)
    }

    /**
     * Replaces rather than appends: old items are cleared, and later changes to the caller's list
     * do not reach this copy.
     */
    fun setZapList(zapList: List<FeedChainItem>) {
        this.zapList.clear()
        this.zapList.addAll(zapList)
    }

}
