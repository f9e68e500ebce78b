/*
 * Pairs a sticker type string with its placement options in one immutable value.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AnyStickerSprites(
    val type: String,
    val options: AnyStickerOptions,
)
