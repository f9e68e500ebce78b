/*
 * Click handler for one overlay row. It first reports its fixed position through the holder's
 * onSelected callback, then hands its asset to the item listener.
 */
package app.creator.overlay

import android.view.View
import com.example.turnip_media_creator.data.CustomZapAsset
import sticker.ItemClickListener
import java.io.File

class OverlayItemClickHandler(
    private val holder: OverlayViewHolder,
    private val position: Int,
    private val onItemClickListener: ItemClickListener<Pair<CustomZapAsset, File>>,
    private val asset: Pair<CustomZapAsset, File>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.onSelected(position)
        onItemClickListener.onItemClick(asset)
    }
}
