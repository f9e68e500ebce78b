/*
 * Pairs a sprite's type string with its LinkStickerOptions, the innermost level reached from
 * LinkStickerMetadata.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class LinkStickerSprites(
    val type: String,
    val options:LinkStickerOptions
)
