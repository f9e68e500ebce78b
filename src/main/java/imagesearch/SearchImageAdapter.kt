/*
 * Shows image search results as cards whose image height follows each result's aspect ratio, with
 * a progress indicator on the selected position. Clicks are forwarded to itemListener.
 * selectedIndex is set from outside, by SearchImageClickListener and ResultObserver, each time
 * followed by notifyDataSetChanged. removeItem drops a result by imageId.
 */
package imagesearch

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.network.data.SearchImageItem
import gg.veldafen.android.R
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import kotlinx.android.synthetic.main.item_search_result.view.*
import sticker.ItemListener


class SearchImageAdapter(val context: Context, results : ArrayList<SearchImageItem>, val itemListener:
ItemListener<SearchImageItem>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val results : MutableList<SearchImageItem> = results

    /**
     * Column width is half of the screen width minus 36dp. A 1080px screen at density 3 gives
     * (1080 - 108) / 2 = 486px.
     */
    val itemWidth : Int = (Resources.getSystem().displayMetrics.widthPixels -
            TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            36.0f,
            context.resources.displayMetrics
        ).toInt()) / 2

    var selectedIndex : Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ResultViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_search_result,
                parent,
                false
            ),
            context,
            itemListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resultHolder = holder as ResultViewHolder
        val item = results[position]
        val isSelected = selectedIndex == position
        val itemView = resultHolder.itemView

        val lp = itemView.resultImage.layoutParams
        val width = itemWidth
        // Height scales the fixed column width by height over width, so a 400 by 300 item at width
        // 486 gets a height of 364.
        val ratio = item.height.toFloat()/item.width.toFloat()
        val height = (width * ratio).toInt()
        Log.d("ImageSearchResultHolder", "bind: height $height ")
        lp.height = height
        itemView.resultImage.layoutParams = lp

        // ThumbnailRequestListener receives the holder, the item and the bound position for each
        // thumbnail request.
        Glide.with(resultHolder.context).load(item.thumbnailUrl).transform(
            RoundedCornersTransform(16)
        ).placeholder(R.drawable.background_rounded_corner_16dp_grey_darkest_with_border_grey_black)
    .listener(
        ThumbnailRequestListener(
            resultHolder,
            item,
            position
        )
    )
            .into(itemView.resultImage)

        itemView.progress.visibility = if (isSelected) View.VISIBLE else View.GONE
        itemView.setOnClickListener {
            // Reads the holder's position at click time instead of the bound one, since rows can
            // move or be removed; a holder with no position ignores the click.
            val currentPosition = resultHolder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            itemListener.onItemClick(position = currentPosition,
                data = item
            )
        }
    }

    override fun getItemCount(): Int = results.size

    /**
     * Removes only the first result with a matching imageId and notifies only that row. No match
     * leaves the list unchanged, and any exception is logged and dropped.
     */
    fun removeItem(data : SearchImageItem) {
        try {
            var index =  -1
            for (i in results.indices) {
                if (results[i].imageId == data.imageId) {
                    index = i
                    break
                }
            }
            if (index > -1) {
                results.removeAt(index)
                notifyItemRemoved(index)
            }
        } catch (e: Exception) {
            Log.e("ImageSearchAdapter", "removeItemOnFollow: ")
        }
    }
}
