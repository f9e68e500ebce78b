/*
 * Shows overlay image files in a RecyclerView and highlights the item at selectedIndex. Each
 * holder gets a MarkSelectedReference over this adapter for moving the selection. Each bind
 * attaches an OverlayItemClickHandler that carries the holder, the position, the listener and the
 * asset-file pair.
 */
package app.creator.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.example.turnip_media_creator.data.CustomZapAsset
import com.razorpay.R
import java.io.File

/**
 * selectedIndex is a public var so MarkSelectedReference can change it; an index outside the list
 * highlights no row.
 */
class OverlayAdapter(
    val context: Context,
    val validOverlays: ArrayList<Pair<CustomZapAsset, File>>,
    val onItemClickListener: OverlayClickListener,
    var selectedIndex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            gg.veldafen.android.R.layout.item_text_bg_selection,
            parent,
            false
        )
        return OverlayViewHolder(view, MarkSelectedReference(this))
    }

    override fun getItemCount(): Int {
        return validOverlays.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val overlayHolder = holder as OverlayViewHolder
        val item = validOverlays[position]
        val selected = selectedIndex == position
        val itemView = overlayHolder.itemView
        val image = itemView.findViewById<ImageView>(R.id.image)
        // skipMemoryCache(true) keeps these file images out of Glide's memory cache.
        Glide.with(context).load(item.second).skipMemoryCache(true)
            .into(image)
        itemView.setOnClickListener(OverlayItemClickHandler(overlayHolder, position, onItemClickListener, item))
        // The highlight is set on every bind because a recycled view keeps the previous row's
        // highlight state.
        itemView.findViewById<ImageView>(gg.veldafen.android.R.id.highlighter).visibility =
            if (selected) View.VISIBLE else View.GONE
    }
}
