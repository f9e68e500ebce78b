/*
 * Shows cover overlays in a grid, each cell an image loaded by Glide from the asset's thumbnail
 * URL or, when that is null, from its local file. The cells come from `items`, which starts as the
 * first list in validOverlays (the "All" list when CoverSelectionFragment builds the map) and can
 * be reassigned because it is a var. A click on a cell passes through a debounced listener to
 * ItemClickAction, which hands the bound pair to onItemClickListener.
 */
package app.creator.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import app.ui.util.DebouncedClickListener
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.CustomZapAsset
import gg.veldafen.android.R
import java.io.File
import sticker.ItemClickListener

class CoverAdapter(
    context: Context,
    val validOverlays: LinkedHashMap<String, MutableList<Pair<CustomZapAsset, File>>>,
    private val onItemClickListener: ItemClickListener<Pair<CustomZapAsset, File>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = context
    /**
     * An empty map gives an empty list, so getItemCount returns 0 and nothing is drawn.
     */
    var items: List<Pair<CustomZapAsset, File>> = validOverlays.values.firstOrNull() ?: listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cover_selection, parent, false)
        return StickerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates StickerViewHolder.
        holder as StickerViewHolder
        val item = items[position]
        val image: ImageView = holder.rootView.findViewById(R.id.asset_image)
        // The thumbnail URL wins when present. Otherwise Glide decodes the downloaded File.
        // Corners are rounded with a radius of 16 pixels.
        Glide.with(context)
            .asBitmap()
            .load(item.first.thumbnailUrl ?: (item.second))
            .transform(RoundedCornersTransform(16))
            .into(image)
        with (holder.rootView) {
            // The listener is replaced on every bind, so a recycled view always reports the pair
            // now at its position. Repeated clicks are debounced with a 200 ms interval.
            this.setOnClickListener(
                DebouncedClickListener(
                    action = ItemClickAction(onItemClickListener, holder, position,  item),
                    intervalMillis = 200
                )
            )
        }
    }

    override fun getItemCount(): Int = items.size
}
