/*
 * Holds the non-null sprite list that each LinkStickerOperations carries in options.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class LinkStickerOperationOptions(
    val sprites:List<LinkStickerSprites>
)
