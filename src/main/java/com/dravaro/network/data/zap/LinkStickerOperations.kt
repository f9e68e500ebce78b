package com.dravaro.network.data.zap

import androidx.annotation.Keep

/**
 * type is a free-form string; options is non-null and holds a LinkStickerOption1.
 */
@Keep
data class LinkStickerOperations(
    val options: LinkStickerOption1,
    val type:String
)
