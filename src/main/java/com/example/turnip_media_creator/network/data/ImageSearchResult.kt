/*
 * Holds a list of search images alongside nextOffset and totalImages.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class ImageSearchResult(
    val nextOffset: Int,
    val totalImages: Int,
    val images: List<SearchImageItem>
)
