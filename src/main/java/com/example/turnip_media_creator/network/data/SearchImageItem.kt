/*
 * Holds one image search result: content and thumbnail URLs, id, name, encoding format and pixel
 * size.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class SearchImageItem (
    val contentUrl: String,
    val thumbnailUrl: String,
    val imageId: String,
    val name: String,
    val encodingFormat: String,
    val width: Int,
    val height: Int
)
