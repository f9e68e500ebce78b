package com.example.turnip_media_creator.data

import androidx.annotation.Keep

/**
 * options uses TaggingStickerOption1, which holds sprites, not TaggingStickerOptions.
 */
@Keep
data class TaggingStickerOperations(
    val options: TaggingStickerOption1,
    val type: String
)
