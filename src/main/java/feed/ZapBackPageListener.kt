/*
 * Handles page selection in the owner's carousel. It reports a swipe event, refreshes the CTA, the
 * reaction list and the viewable marker, and then records the new page as the owner's
 * currentIndex. It reads and writes the owner's public fields, so the owner needs zaps and chainId
 * set by bind before an event can be sent. currentIndex is updated last because the event needs
 * the index of the page being left.
 */
package feed

import android.content.res.Resources
import android.graphics.Rect
import android.util.Log
import androidx.viewpager.widget.ViewPager
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView

class ZapBackPageListener(private val owner: ZapBackViewHolder) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        Log.d(
            "TurnipBriraRioViewHolder",
            "onPageSelected: $position ${this.owner.currentIndex}"
        )
        this.owner.zaps?.let { chainZaps ->
            val zapBackView = this.owner.zapBackView
            val zap = chainZaps[position]

            zap?.let {
                // The page event is only reported while the carousel is on screen.
                var emittedViewableEvent = false
                // The event is sent only when the view is shown, its global visible rect overlaps
                // the display, and its y is below screenHeight minus its height. With a 2000 px
                // screen and a 600 px view, y must be under 1400.
                if (zapBackView.isShown) {
                    val scrollBounds = Rect()
                    zapBackView.getGlobalVisibleRect(scrollBounds)
                    val screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels
                    val screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
                    val screenBounds = Rect(0, 0, screenWidth, screenHeight)
                    emittedViewableEvent =
                        scrollBounds.intersect(screenBounds) && zapBackView.y < (screenHeight - zapBackView.height)
                }
                if (emittedViewableEvent) {
                    // The previous page's id is used only when currentIndex is in 0..size-1. With
                    // 5 zaps, indexes 0–4 give an id, and -1 gives "".
                    val swipeFromId: String =
                        if ((this.owner.currentIndex < chainZaps.size) && (this.owner.currentIndex > -1)) {
                            chainZaps[this.owner.currentIndex]._id
                        } else ""
                    // The page count falls back to 1 when there is no adapter. The !! requires
                    // chainId to have been set by bind.
                    this.owner.zapActionListener?.onZapEvent(this.owner.feedPosition,
                        position,
                        zap,
                        this.owner.zapBackView.pagerAdapter?.count ?: 1,
                        swipeFromId,
                        this.owner.chainId!!)
                }
                // The CTA is rebound with the whole list on every selection, whether or not the
                // event was sent.
                zapBackView.bindCtaButton(
                    this.owner.zapBackView.context,
                    chainZaps
                )
            }
        }
        this.owner.reactionListView?.apply {
            // A null zaps list, or null reactions for this page, skips the update through
            // return@apply.
            this.updateReactions(
                this@ZapBackPageListener.owner.zaps?.get(position)?.reactions ?: return@apply,
                ZapEmojiReactionListView.ReactionLayoutType.HORIZONTAL
            )
        }
        val zapBackView = this.owner.zapBackView
        var viewable = false
        this.owner.zaps?.let { chainZaps ->
            chainZaps[position]?.let {
                // Only an explicit true makes the page viewable; null counts as false.
                viewable = it.viewable == true
            }

        }
        zapBackView.setZapViewableView(viewable = viewable)

        this.owner.currentIndex = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
