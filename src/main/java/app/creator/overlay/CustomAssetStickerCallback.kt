/*
 * Hands a clicked custom asset to the owning StickerPickerFragment's sticker listener as an image
 * source parsed from the asset's URL, while plain image clicks are ignored.
 */
package app.creator.overlay

import android.net.Uri
import app.tagging.ImageClickListener
import com.example.turnip_media_creator.data.CustomZapAsset
import ly.img.android.pesdk.backend.decoder.ImageSource

class CustomAssetStickerCallback(private val owner: StickerPickerFragment) : ImageClickListener {
    override fun onImageClick() = Unit

    override fun onAssetClick(sticker: CustomZapAsset) {
        owner.stickerSelectedListener.onStickerSelected(
            ImageSource.create(Uri.parse(sticker.url))
        )
    }
}
