/*
 * Turns a profile picked in the tagging search sheet into a sticker and passes its source to the
 * host's stickerSelectedListener. The sticker is a TaggingSticker asset whose metadata is the map
 * built by profileToMap. It follows the same steps as CustomLinkStickerCallback and uses the same
 * asset identifier.
 */
package app.creator.overlay

import app.observers.SearchProfileForTagBottomSheet
import app.profile.map.profileToMap
import com.example.turnip_media_creator.data.Profile
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import sticker.TaggingSticker

class ProfileStickerCallback(val host: StickerPickerFragment) : SearchProfileForTagBottomSheet.OnProfileSelectedListener {

    override fun onProfileSelected(data: Profile) {
        val hashMap = profileToMap(data)
        val source = ImageSource.create(TaggingSticker::class.java)
        val stickerAsset = ImageStickerAsset(
            "imgly_smart_sticker_custom_text_0", source
        )
        host.stickerSelectedListener.onStickerSelected(
            ImageStickerAsset.createWithMetadata(stickerAsset, hashMap).stickerSource
        )
    }
}
