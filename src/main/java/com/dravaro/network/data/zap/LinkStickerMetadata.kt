/*
 * Holds the list of operations, which is non-null but may be empty.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class LinkStickerMetadata(
    val operations: List<LinkStickerOperations>
)
