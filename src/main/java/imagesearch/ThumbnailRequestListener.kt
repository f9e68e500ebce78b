/*
 * Glide listener for one result's thumbnail: a failed load passes the result item to
 * holder.itemListener.onRemoveLayout, and a successful load is left to Glide.
 */
package imagesearch

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.turnip_media_creator.network.data.SearchImageItem

/**
 * A result whose thumbnail fails to load is taken out of the list through the holder's listener.
 */
class ThumbnailRequestListener(
    private val holder: ResultViewHolder,
    private val item: SearchImageItem,
    private val position: Int
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.itemListener.onRemoveLayout(item)
        // Returning false lets Glide still run the target's own failure handling, such as an error
        // placeholder.
        return false
    }

    /**
     * Returning false lets Glide set the drawable on the target as usual.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false
}
