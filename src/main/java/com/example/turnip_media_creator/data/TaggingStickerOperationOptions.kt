/*
 * Holds the sprites carried inside the options of one tagging operation.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class TaggingStickerOperationOptions(
    val sprites: List<TaggingStickerSprites>
)
