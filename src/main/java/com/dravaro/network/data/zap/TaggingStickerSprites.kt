/*
 * referrerZapID is the only var in the sticker tree, so it can be reassigned after construction,
 * and it may be null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TaggingStickerSprites(
    val type: String,
    val options: TaggingStickerOptions,
    var referrerZapID: String?
)
