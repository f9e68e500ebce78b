package com.dravaro.network.data.zap

import androidx.annotation.Keep

/**
 * type is a free-form string; options is non-null and holds a LinkStickerOperationOptions.
 */
@Keep
data class LinkStickerOperations(
    val options: LinkStickerOperationOptions,
    val type:String
)
