/*
 * Pairs an operation's type string with its options, which in turn carry the sprite list.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class LinkStickerOperations(
    val options: LinkStickerOperationOptions,
    val type: String
)
