package com.dravaro.ui.zap.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that lays out up to [maxItemsToPreCache] screens of items beyond the visible
 * ones, so the zaps below are bound (and their pictures loading) before they scroll into view.
 */
class PreCachingLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    var maxItemsToPreCache: Int = 2

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val extra = if (orientation == RecyclerView.VERTICAL) height else width
        extraLayoutSpace[0] = 0
        extraLayoutSpace[1] = extra * maxItemsToPreCache
    }
}
