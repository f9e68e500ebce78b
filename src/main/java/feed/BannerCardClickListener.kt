/*
 * Handles a click on one banner row by passing the card and its feed type, widget position, row
 * position, card count and widget name to an optional listener; with a null listener a click does
 * nothing.
 */
package feed

import android.view.View
import app.feed.ZapActionListener
import com.dravaro.network.data.zap.BannerCard

class BannerCardClickListener(private val listener:ZapActionListener?,
                              private val card:BannerCard,
                              private val holder:BannerCardViewHolder,
                              private val position:Int,
                              private val widgetName:String) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onBannerClicked(card, holder.feedType, holder.widgetPosition, position, holder.itemCount, widgetName)
    }
}
