/*
 * One sticker search result, with score kept as a String and keywords as objects rather than plain
 * strings.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class SearchedStickerBody(
    val _id: String,
    val name: String,
    val tag: String,
    val url: String,
    val score: String,
    val keywords: List<SearchedStickerKeywords>
)
