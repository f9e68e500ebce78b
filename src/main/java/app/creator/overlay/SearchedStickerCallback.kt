/*
 * Turns a click on a searched sticker into an image source parsed from its URL and passes it to
 * the owning StickerPickerFragment's sticker-selected listener.
 */
package app.creator.overlay

import android.net.Uri
import app.tagging.SearchedStickerClickListener
import com.example.turnip_media_creator.data.SearchedStickerBody
import ly.img.android.pesdk.backend.decoder.ImageSource

class SearchedStickerCallback(
    private val owner: StickerPickerFragment,
) : SearchedStickerClickListener {
    override fun onItemClick(sticker: SearchedStickerBody) {
        owner.stickerSelectedListener.onStickerSelected(
            ImageSource.create(Uri.parse(sticker.url))
        )
    }
}
