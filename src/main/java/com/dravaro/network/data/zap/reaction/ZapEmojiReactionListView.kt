/*
 * Shows reaction emojis in a RecyclerView from a data-binding layout, filled by a ReactionsAdapter
 * that is created at construction. Callers set up the adapter through the setters, which pass
 * listeners and flags straight to it. They then call updateReactions, which installs a horizontal
 * or grid layout manager and replaces all of the adapter's items. spanCount is read only when a
 * grid manager is built, so setMaxSpanSize changes nothing until the next GRID update.
 */
package com.dravaro.network.data.zap.reaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.analytics3.Property
import app.chat.reactions.ReactionsAdapter
import app.zap.binding.RecyclerBinding

import com.dravaro.network.data.zap.TopZapReaction
import com.dravaro.network.data.zap.ZapReactions

import listeners.ActionListener
import listeners.ItemLongClickCallback

import gg.veldafen.android.R
import gg.veldafen.auth.util.AuthPrefsUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Custom emoji reaction list view.
 */
class ZapEmojiReactionListView @Throws(JSONException::class) constructor(
    context: Context,
    attrs: AttributeSet?
) :
    FrameLayout(context, attrs, R.attr.sb_emoji_reaction_style) {
    /**
     * Inflated and attached to this view during construction. Its recyclerView receives the
     * adapter and each new layout manager.
     */
    var binding: RecyclerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_zap_emoji_reaction_list,
        this,
        true,
        null
    )
    var adapter: ReactionsAdapter? = null
    /**
     * Assigned only by GRID updates. A later HORIZONTAL update leaves it pointing at the detached
     * grid manager.
     */
    var gridLayoutManager: GridLayoutManager? = null
    val layout: ZapEmojiReactionListView
        get() = this

    /**
     * Upper bound on grid columns. It is five unless setMaxSpanSize changes it.
     */
    var spanCount = 5

    init {
        val properties = mutableListOf<Property>()
        val details = JSONObject()
        properties.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
        properties.add(Property("user", AuthPrefsUtil.getUserId()))
        details.put("profile_id", AuthPrefsUtil.getPrimaryClub())
        details.put("user_id", AuthPrefsUtil.getUserId())
        // The adapter exists once construction finishes, so setters called afterwards reach it.
        adapter = ReactionsAdapter(context)
        binding.recyclerView.adapter = adapter

    }

    /**
     * Clears and refills the adapter's items and chooses the layout. When allReactions is non-null
     * it wins over topReactions. Nothing happens while adapter is null.
     */
    fun updateReactions(
        reactions: ZapReactions,
        layoutType: ReactionLayoutType
    ) {
        adapter?.let { adapter ->
            when (layoutType) {
                ReactionLayoutType.HORIZONTAL -> {
                    // Items sit in one row with no column limit.
                    val layout = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    binding.recyclerView.layoutManager = layout
                }

                ReactionLayoutType.GRID -> {
                    val layout = GridLayoutManager(context, spanCount)
                    gridLayoutManager = layout
                    binding.recyclerView.layoutManager = layout

                    // The count is taken from the incoming reactions, which refill the list below.
                    // With zero items the grid keeps spanCount columns.
                    val listCount = reactions.allReactions?.count()
                        ?: reactions.topReactions?.count() ?: 0
                    if (listCount > 0) {
                        // Columns shrink to the item count, capped at spanCount. With spanCount 5,
                        // three reactions give three columns and eight give five.
                        gridLayoutManager!!.spanCount = listCount.coerceAtMost(spanCount)
                    }
                }

                else -> {}
            }

            with(adapter) {
                // Clearing first keeps items from an earlier call from surviving.
                this@with.reactions.clear()
                reactions.allReactions?.let {
                    for (react in it) {
                        this@with.reactions.add(
                            TopZapReaction(
                                react.reactionId,
                                react.reactionIconResource
                            )
                        )
                    }
                    // In this branch totalCount equals the number of converted items, so four
                    // reactions give four.
                    totalCount = this@with.reactions.size
                } ?: run {
                    // Without allReactions, topReactions are copied as they are, or none when
                    // null. totalCount then comes from reactions.count, which need not match the
                    // list size.
                    this@with.reactions.addAll(reactions.topReactions?.toList() ?: emptyList())
                    totalCount = reactions.count
                }
                // The whole list is refreshed because any item may have changed.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * An existing grid is not resized. The new limit applies at the next GRID updateReactions.
     */
    fun setMaxSpanSize(snappedProductCount: Int) {
        spanCount = snappedProductCount
    }

    fun setUseMoreButton(useMoreButton: Boolean) {
        adapter?.hasHeader = useMoreButton
    }

    fun setReactionViewType(viewType: Int) {
        adapter?.defaultViewType = viewType
    }

    fun setMoreButtonClickListener(moreButtonClickListener: View.OnClickListener?) {
        adapter?.clickListener = moreButtonClickListener
    }

    /**
     * Stored as the adapter's longClickListener, not as its clickListener.
     */
    fun setReactionCountButtonClickListener(reactionCountButtonClickListener: View.OnClickListener?) {
        adapter?.longClickListener = reactionCountButtonClickListener
    }

    fun setShowTotalReactionCount(showTotalReactionCount: Boolean) {
        // Maps to the adapter's hasMore flag.
        adapter?.hasMore = showTotalReactionCount
    }

    /**
     * Sets emoji reaction click listener.
     *
     * @param clickCallback Specifies click listener.
     */
    fun setEmojiReactionClickListener(clickCallback: ActionListener<String>?) {
        adapter?.clickCallback = clickCallback
    }

    /**
     * Sets emoji reaction long click listener.
     *
     * @param longClickCallback Specifies long click listener.
     */
    fun setEmojiReactionLongClickListener(longClickCallback: ItemLongClickCallback<String>?) {
        adapter?.longClickCallback = longClickCallback

    }

    /**
     * Keeps the adapter's clickable flag in step with the view's own.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        adapter?.clickable = clickable
    }

    override fun setLongClickable(longClickable: Boolean) {
        super.setLongClickable(longClickable)
        adapter?.clickable = longClickable
    }

    /**
     * The layout type Emoji Reaction
     */
    enum class ReactionLayoutType {
        /**
         * Chosen per updateReactions call. HORIZONTAL uses a single-row LinearLayoutManager and
         * GRID uses a GridLayoutManager.
         */
        HORIZONTAL, GRID
    }

}
