/*
 * Binds carousel entries to RecyclerView rows. Each row loads its entry's carouselImg into
 * item_image with Glide and forwards taps to itemListener. getItemCount and onBindViewHolder both
 * read items. StreamHomeObserver swaps that list and calls notifyDataSetChanged, so rows are
 * always bound from the current list.
 */
package app.streamstart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.network.data.stream.CarouselData

class CarouselAdapter(
    private val context: Context,
    images: List<CarouselData>,
    itemListener: CarouselItemClickListener
) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    /**
     * The observer replaces this list when a new one differs in content.
     */
    internal var items: List<CarouselData> = images

    val itemListener: CarouselItemListener = itemListener

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        val item = items[position]

        val previewImg = holder.itemView.findViewById<ImageView>(R.id.item_image)

        // The safe call skips image loading when the inflated row has no item_image view, but the
        // click listener below is still attached.
        previewImg?.let {
            Glide.with(context).load(item.carouselImg).into(it)
        }

        holder.itemView.setOnClickListener { itemListener.onCarouselClick(item) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CarouselViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies its layout params.
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_carousel_home,
            parent,
            false
        )
        return CarouselViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
