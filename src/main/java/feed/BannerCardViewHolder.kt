/*
 * Holds one banner row's image binding together with the feed type, widget position and card count
 * used for click reporting.
 */
package feed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.zap.binding.CardImageBinding

class BannerCardViewHolder(val binding: CardImageBinding,
                           val context: Context,
                           width:Int,
                           val feedType:String,
                           val widgetPosition:Int,
                           val itemCount:Int): RecyclerView.ViewHolder(binding.root){
    /**
     * The width is set once, at creation, so a holder reused by the same adapter keeps the width
     * it was built with.
     */
    init {
        val card = binding.imageView
        val layoutParams = card.layoutParams
        layoutParams.width = width
        card.layoutParams = layoutParams
    }
}
