/*
 * Binds one carousel feed entry. It works out a card width from the screen, builds a horizontal
 * RecyclerView backed by a BannerCardAdapter over the entry's cards, and sets the header title and
 * icon. The listener field must be set before bind, because it is handed to the adapter at that
 * point.
 */
package feed

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.feed.ZapActionListener
import app.zap.binding.CarouselBinding
import com.bumptech.glide.Glide
import com.dravaro.network.data.zap.FeedChainItem

class BannerWidgetHolder(private val binding: CarouselBinding,
                         private val feedType:String): BaseFeedHolder(binding) {
    private val cardWidth: Int
    lateinit var layoutManager: LinearLayoutManager
    var listener: ZapActionListener? = null

    init {
        // Uses the full display width in pixels from the system metrics, not the width of the
        // parent view.
        val deviceWidth = Resources.getSystem().displayMetrics.widthPixels
        val paddingPixel =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16F,
                binding.root.context.resources.displayMetrics).toInt()
        //Screen width minus 16dp padding on each side
        cardWidth = (deviceWidth - (2 * paddingPixel))
    }

    override fun bind(data: FeedChainItem, position: Int) {
        val context = binding.root.context
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        var iCardWidth = cardWidth
        // A positive data.width scales the base width. For example, 0.8 with a 1000px base gives
        // 800px. Zero or a negative value keeps the full width.
        if (data.width > 0){
            iCardWidth  = (data.width * cardWidth).toInt()
        }
        binding.carouselRv.layoutManager = layoutManager
        // A new layout manager and adapter are created on every bind, so rebinding this holder
        // replaces the previous carousel entirely.
        binding.carouselRv.adapter = BannerCardAdapter(context,
            data.cards,
            iCardWidth,
            listener,
            feedType,
            position,
            data.name?: "")
        if (data.headerText.isNullOrEmpty()){
            binding.title.visibility = View.GONE
        }
        else{
            binding.title.visibility = View.VISIBLE
            binding.title.text = data.headerText
        }

        // The icon comes only from the first card's header. With no cards, the icon keeps whatever
        // visibility it had from an earlier bind.
        if (data.cards.isNotEmpty()){
            val metadata = data.cards[0].cardHeader
            if (metadata.iconUrl.isNotEmpty()){
                Glide
                    .with(context)
                    .load(metadata.iconUrl)
                    .into(binding.icon)
                binding.icon.visibility = View.VISIBLE
            } else {
                binding.icon.visibility = View.GONE
            }
        }
    }

    override fun release() {
    }

}
