/*
 * Forms the root of the sticker tree: metadata holds operations, operations hold sprites, and
 * sprites hold TaggingStickerOptions.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TaggingStickerMetadata(
    val operations: List<TaggingStickerOperations>
)
