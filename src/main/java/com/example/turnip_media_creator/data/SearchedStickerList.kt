/*
 * Holds the list of sticker results found under a search response's data field.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class SearchedStickerList(
    val stickers: List<SearchedStickerBody>
)
