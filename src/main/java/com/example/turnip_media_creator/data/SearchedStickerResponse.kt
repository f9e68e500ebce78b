/*
 * Outermost search response: the results are reached through data, then stickers.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class SearchedStickerResponse(
    val data: SearchedStickerList
)
