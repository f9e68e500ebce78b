/*
 * Holds creation time, platform and version, each kept as a plain string.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapMetaDataBody(
    val createdAt: String,
    val platform: String,
    val version: String
)
