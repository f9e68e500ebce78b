/*
 * Groups the sprites that belong to one sticker operation.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TaggingStickerOperationOptions(
    val sprites: List<TaggingStickerSprites>
)
