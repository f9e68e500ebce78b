/*
 * Shows a list of banner cards in a RecyclerView. Each row inflates a simple image layout, loads
 * the card's image URL with Glide and gets a click listener that reports the card with its
 * placement data. The cards, width and reporting values are fixed when the adapter is built.
 */
package feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.feed.ZapActionListener
import app.zap.binding.CardImageBinding
import com.bumptech.glide.Glide
import com.dravaro.network.data.zap.BannerCard
import gg.veldafen.android.R

class BannerCardAdapter(val context: Context,
                        val cards :List<BannerCard>,
                        val cardWidth:Int,
                        val listener:ZapActionListener?,
                        val feedType:String,
                        val widgetPosition:Int,
                        val widgetName:String):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder below, which only builds BannerCardViewHolder.
        val holder = holder as BannerCardViewHolder
        val card = cards[position]
        Glide.with(holder.context).load(card.imageUrl).into(holder.binding.imageView)
        // A new listener is set on each bind, so a recycled row reports its current card and
        // position, not the ones it showed before.
        holder.binding.root.setOnClickListener(BannerCardClickListener(listener, card, holder, position, widgetName))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val binding = DataBindingUtil.inflate<CardImageBinding>(layoutInflater,
            R.layout.item_simple_image,
            parent,
            false)

        //Width is applied within this view holder
        val holder =  BannerCardViewHolder(binding, context, cardWidth, feedType, widgetPosition, cards.count())

        return holder
    }

    override fun getItemCount(): Int {
        // The count is read from the list given at construction; replacing the data means building
        // a new adapter.
        return cards.count()
    }
}
