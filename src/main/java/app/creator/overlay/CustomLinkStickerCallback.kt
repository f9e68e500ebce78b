/*
 * Turns a custom link chosen in the bottom sheet into an image sticker and hands it to the host
 * picker's stickerSelectedListener. The metadata object's fields are read by reflection into a
 * string map, which is attached to an asset backed by LinkSticker.
 */
package app.creator.overlay

import app.observers.CustomLinkBottomSheet
import com.example.turnip_media_creator.data.CustomLinkStickerMetaData
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import sticker.LinkSticker

class CustomLinkStickerCallback(val host: StickerPickerFragment) : CustomLinkBottomSheet.OnLinkAddedListener {

    override fun onCustomLinkSelected(data: CustomLinkStickerMetaData) {
        // Property name to value, missing values become empty strings
        val members = CustomLinkStickerMetaData::class.java.declaredFields.onEach { it.isAccessible = true }
        val metaData: Map<String, String> = members.associateBy(
            { member -> member.name },
            { member -> (member.get(data) ?: "") as String }
        )

        val source = ImageSource.create(LinkSticker::class.java)
        // ProfileStickerCallback uses the same identifier, so between the two callbacks only the
        // image source class and the metadata differ.
        val stickerAsset = ImageStickerAsset("imgly_smart_sticker_custom_text_0", source)

        host.stickerSelectedListener.onStickerSelected(
            ImageStickerAsset.createWithMetadata(stickerAsset, metaData).stickerSource
        )
    }
}
