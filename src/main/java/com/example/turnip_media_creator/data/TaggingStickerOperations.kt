package com.example.turnip_media_creator.data

import androidx.annotation.Keep

/**
 * options uses TaggingStickerOperationOptions, which holds sprites, not TaggingStickerOptions.
 */
@Keep
data class TaggingStickerOperations(
    val options: TaggingStickerOperationOptions,
    val type: String
)
