/*
 * Packages a cover click as a no-argument function for a debounced listener to run later, passing
 * the bound asset pair to the item click listener.
 */
package app.creator.overlay

import com.example.turnip_media_creator.data.CustomZapAsset
import java.io.File
import sticker.ItemClickListener

class ItemClickAction(
    private val clickListener: ItemClickListener<Pair<CustomZapAsset, File>>,
    private val holder: StickerViewHolder,
    position: Int,
    private val asset: Pair<CustomZapAsset, File>
) : () -> Unit {
    override fun invoke() {
        holder.rootView.rootView
        clickListener.onItemClick(asset)
    }

}
