/*
 * Pairs a type string with the LinkStickerOptions that configure the sticker.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class LinkStickerSprites(
    val type: String,
    val options: LinkStickerOptions
)
