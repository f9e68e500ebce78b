/*
 * Holds the ordered list of operations applied when a sticker is tagged.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class TaggingStickerMetadata(
    val operations: List<TaggingStickerOperations>
)
