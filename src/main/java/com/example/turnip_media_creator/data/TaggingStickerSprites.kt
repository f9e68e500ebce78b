/*
 * Pairs a sticker type string with its options; @Keep stops shrinking from removing it.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class TaggingStickerSprites(val type: String, val options: TaggingStickerOptions)
