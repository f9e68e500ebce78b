package app.tagging

import com.example.turnip_media_creator.data.SearchedStickerBody

/** Told which searched sticker was tapped. */
interface SearchedStickerClickListener {
    fun onItemClick(sticker: SearchedStickerBody)
}
