/*
 * Pairs one operation's type string with the options that hold its sprites.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TaggingStickerOperations(
    val options: TaggingStickerOperationOptions,
    val type: String
)
