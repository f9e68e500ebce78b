/*
 * Wraps a single keyword's text so each sticker keyword arrives as an object.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class SearchedStickerKeywords(
    val text: String
)
