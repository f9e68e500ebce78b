/*
 * Holds the sprite list for one operation, one level below LinkStickerOperations.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class LinkStickerOperationOptions(
    val sprites: List<LinkStickerSprites>
)
