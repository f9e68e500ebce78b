/*
 * Builds a grid of user interest topics for the feed, with a header, a "see all" label and an
 * explore icon. All binding goes through the static bindWidget, which sets the header from the
 * item's type, sorts a copy of the topics, reorders them for the second interest widget and
 * installs a fresh InterestAdapter in the cached RecyclerView. Child views are looked up once
 * through findCachedView and kept in viewCache. The click listener is handed to each adapter when
 * it is built, so setOnUserInterestItemClickListener must be called before bindWidget to take
 * effect.
 */
package com.dravaro.ui.zap.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zap.binding.UserInterestSectionBinding
import com.dravaro.network.data.zap.UserInterestFeedObject
import app.feed.FeedItemType
import app.feed.InterestAdapter
import app.feed.ItemActionListener
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject
import zap.views.BaseZapView
import views.UserInterestComparator

class UserInterestWidgetView(context: Context, attrs: AttributeSet?) : BaseZapView(
    context, attrs, R.attr.sb_message_user_style
) {


    companion object {
        fun bindWidget(
            view: UserInterestWidgetView, item: UserInterestFeedObject?,
            selectedInterestIndex: Int?,
        ) {
            // A null item or type gives an empty string, which takes the default branch in
            // setHeaderText.
            view.setHeaderText(item?.type ?: "")

            view.layoutManager = GridLayoutManager(view.context, view.spanCount)
            view.findCachedView(R.id.userInterestRV).let {
                val rv: RecyclerView = it as RecyclerView
                rv.layoutManager = view.layoutManager
            }
            // toMutableList makes a copy, so the in-place sort below never changes the item's own
            // topic list.
            val userInterestItem = (item?.data?.topics ?: emptyList()).toMutableList()
            val feedType = item?.type ?: ""
            val selectedTopics = ArrayList<UserInterestObject>()
            userInterestItem.forEachIndexed { index, topicItem ->
                if (topicItem.isSelected) {
                    selectedTopics.add(topicItem)
                }
            }
            val sortedTopics = ArrayList<UserInterestObject>()
            userInterestItem.sortWith(UserInterestComparator.comparator)
            when (feedType) {
                FeedItemType.EXPLORE_FEED_HEADER.type -> {
                    sortedTopics.addAll(userInterestItem)
                }

                // For example, with 10 sorted topics t0 to t9 and maxItems 8, the list becomes t8,
                // t9, t0 … t7. With 8 or fewer topics the sorted order is kept.
                FeedItemType.USER_INTEREST_WIDGET.type -> {
                    // Topics beyond the first maxItems come first, followed by the first maxItems
                    userInterestItem.forEachIndexed { index, topicItem ->
                        if (index >= view.maxItems)
                            sortedTopics.add(topicItem)
                    }
                    userInterestItem.forEachIndexed { index, topicItem ->
                        if (index < view.maxItems)
                            sortedTopics.add(topicItem)
                    }
                }
                else -> {
                    sortedTopics.addAll(userInterestItem)
                }
            }
            // Caps the count at maxItems, so 10 topics give 8 and 5 topics give 5.
            val placeholderCount = minOf(sortedTopics.size, view.maxItems)
            view.adapter = InterestAdapter(view.context, sortedTopics, placeholderCount, selectedInterestIndex).also {
                // The adapter gets whatever listener is set at this moment, so a later listener
                // change needs another bindWidget call.
                it.listener = view.onItemClickListener
                view.findCachedView(R.id.userInterestRV).let {
                    val rv: RecyclerView = it as RecyclerView
                    rv.adapter = view.adapter
                }
            }
            (view.findCachedView(R.id.userInterestSeeAll) as TextView).visibility = View.VISIBLE
            (view.findCachedView(R.id.tapToExplore) as ImageView).visibility = View.GONE
            // The visibilities are reset just above, so a rebind after
            // hasCompletedSelectingInterest turns false shows the see-all label again. A null item
            // counts as not completed.
            if (item?.hasCompletedSelectingInterest == true) {
                (view.findCachedView(R.id.tapToExplore) as ImageView).visibility = View.VISIBLE
                (view.findCachedView(R.id.userInterestSeeAll) as TextView).visibility = View.GONE
            }
        }
    }

    private val binding: UserInterestSectionBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.user_interest_widget_view, this, true)
    private var onItemClickListener: ItemActionListener<in UserInterestObject>? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: InterestAdapter? = null
    /**
     * This is the split point for the USER_INTEREST_WIDGET reordering and the upper bound for the
     * adapter's placeholder count.
     */
    private val maxItems = 8
    private val spanCount = 4

    private fun setHeaderText(feedObjectType: String?) {
        // The explore header and any other type, including the empty string, share the same title
        // and subtitle strings.
        when (feedObjectType) {
            FeedItemType.EXPLORE_FEED_HEADER.type -> {
                (findCachedView(R.id.userInterestTitle) as TextView).text =
                    context.resources.getString(R.string.user_interest_title)
                (findCachedView(R.id.userInterestSubTitle) as TextView).text =
                    context.resources.getString(R.string.user_interest_sub_title)
            }
            FeedItemType.USER_INTEREST_WIDGET.type -> {
                (findCachedView(R.id.userInterestTitle) as TextView).text =
                    context.resources.getString(R.string.user_interest_2nd_widget_title_)
                (findCachedView(R.id.userInterestSubTitle) as TextView).text =
                    context.resources.getString(R.string.user_interest_2nd_widget_sub_title_)
            }
            else -> {
                (findCachedView(R.id.userInterestTitle) as TextView).text =
                    context.resources.getString(R.string.user_interest_title)
                (findCachedView(R.id.userInterestSubTitle) as TextView).text =
                    context.resources.getString(R.string.user_interest_sub_title)
            }
        }
    }

    // Caches child view lookups by id
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()
    private fun findCachedView(id: Int): View? {
        // getOrPut also recomputes when the stored value is null, so an id with no matching child
        // is searched again on every call.
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    override fun getBinding(): ViewDataBinding = binding

    override fun getLayout(): View = binding.root

    /**
     * This only stores the listener. The current adapter keeps its old one until bindWidget runs
     * again.
     */
    fun setOnUserInterestItemClickListener(onInterestItemClickListener: ItemActionListener<in UserInterestObject>?) {
        this.onItemClickListener = onInterestItemClickListener
    }
}
