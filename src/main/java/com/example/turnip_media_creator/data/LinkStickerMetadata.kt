/*
 * Wraps the operations list for one link sticker, the outer level of a nested chain of data
 * classes.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class LinkStickerMetadata(
    val operations: List<LinkStickerOperations>
)
