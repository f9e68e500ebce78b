package com.dravaro.network.data.zap

import androidx.annotation.Keep

/**
 * Holds a list of sprites whose element type is left as Any.
 */
@Keep
data class AnyStickerOperationOptions(
    val sprites: List<Any>
)
