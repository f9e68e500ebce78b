/*
 * Passes a tapped asset-and-file pair to TextBackgroundFragment.updateSelection, which stores it
 * and shows it in the preview.
 */
package app.creator.overlay

import com.example.turnip_media_creator.data.CustomZapAsset
import sticker.ItemClickListener
import java.io.File

class OverlayClickListener(val owner: TextBackgroundFragment) : ItemClickListener<Pair<CustomZapAsset, File>> {
    override fun onItemClick(item: Pair<CustomZapAsset, File>) {
        owner.updateSelection(item)
    }
}
