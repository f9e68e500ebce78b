package app.tagging

import com.example.turnip_media_creator.data.CustomZapAsset

/** Told when the add button or a custom sticker of the sticker list is tapped. */
interface ImageClickListener {
    fun onImageClick()

    fun onAssetClick(sticker: CustomZapAsset)
}
